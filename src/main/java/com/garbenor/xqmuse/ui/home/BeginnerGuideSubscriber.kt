/*
 * Handles the reply to the beginner-guide request. On success it closes the loading dialog and
 * opens the returned content in H5Activity with a fixed title. A session error clears the stored
 * token and userId and reopens MainActivity with login shown, and other errors go to the base
 * handler.
 */
package com.garbenor.xqmuse.ui.home

import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.garbenor.xqmuse.MainActivity
import com.garbenor.xqmuse.network.entity.H5Bean
import com.garbenor.xqmuse.ui.H5Activity
import org.jetbrains.anko.support.v4.startActivity

internal class BeginnerGuideSubscriber(
    private val fragment: BaseFragment,
    private val showToast: Boolean,
    helper: RequestHelper,
    private val listener: BeginnerGuideListener
) : ResultDataSubscriber<H5Bean>(helper) {

    override fun onSuccess(msg: String?, data: H5Bean?) {
        fragment.dismissDialog()

        // A null payload only closes the dialog and opens nothing.
        data?.let {
            // Starts from the listener's HomeFragment, which BeginnerGuideListener also passes as
            // the fragment field.
            listener.fragment.startActivity<H5Activity>(
                "title" to "新手冥想指南",
                "url" to it.content
            )
        }
    }

    override fun isShowToast(): Boolean = showToast

    override fun onError(code: Int, msg: String) {
        when (code) {
            // session no longer valid: drop the stored login and show the login screen
            401, 501 -> {
                SPUtils.instance().remove("token").remove("userId").apply()

                fragment.startActivity<MainActivity>("isShowLogin" to true)
            }

            else -> super.onError(code, msg)
        }

        // Runs after either branch, so every error closes the dialog.
        fragment.dismissDialog()
    }
}
