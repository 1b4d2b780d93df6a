/*
 * Replaces HomeFragment's topMenu contents with a menu list reply and tells topMenuAdapter to
 * redraw. A session error instead clears the stored token and userId and reopens MainActivity with
 * login shown. Other errors go to the base handler.
 */
package com.garbenor.xqmuse.ui.home

import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.garbenor.xqmuse.MainActivity
import com.garbenor.xqmuse.network.entity.Menu
import org.jetbrains.anko.support.v4.startActivity

class TopMenuSubscriber(
    private val fragment: BaseFragment,
    private val showToast: Boolean,
    helper: RequestHelper,
    private val home: HomeFragment
) : ResultDataSubscriber<ArrayList<Menu>>(helper) {

    override fun onSuccess(msg: String?, data: ArrayList<Menu>?) {
        fragment.dismissDialog()

        home.topMenu.let {
            it.clear()
            // The list is cleared first, so a null reply leaves the menu empty.
            it.addAll(data ?: arrayListOf())
        }

        // The adapter must be told to redraw because its list changed in place.
        home.topMenuAdapter.notifyDataSetChanged()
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
