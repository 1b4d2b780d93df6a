/*
 * Fetches an agreement page's content through getH5 and opens it in H5Activity on top of the
 * RegisterActivity it holds. Errors follow the same session handling as the code request, but
 * there is no button to restore.
 */
package com.garbenor.xqmuse.ui.login

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils

import com.garbenor.xqmuse.MainActivity
import com.garbenor.xqmuse.network.entity.H5Bean
import com.garbenor.xqmuse.ui.H5Activity

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class PrivacyRequestSubscriber(
        private val activity: BaseActivity,
        private val showToast: Boolean,
        helper: RequestHelper, private val owner: RegisterActivity
) :
        ResultDataSubscriber<Any>(helper) {
    override fun onSuccess(msg: String?, data: Any?) {
        // Null data opens nothing, yet the dialog is still dismissed below.
        val bean = data as H5Bean?
        bean?.let {
            // Started for a result with request code 1, passing the bean's content as the url to
            // load.
            owner.startActivityForResult<H5Activity>(1,
                "title" to "隐私协议",
                "url" to it.content
            )
        }
        activity.dismissDialog()
    }

    override fun isShowToast(): Boolean = showToast

    override fun onError(code: Int, msg: String) {
        when (code) {
            // These codes mean the session is gone, so the stored credentials are dropped and the
            // user is sent to MainActivity with the login prompt flag set.
            700, 401, 501 -> {
                SPUtils.instance()
                    .remove("token")
                    .remove("userId")
                    .apply()
                activity.startActivity<MainActivity>("isShowLogin" to true)

            }
            else -> {


                super.onError(code, msg)

            }
        }

        activity.dismissDialog()
    }
}
