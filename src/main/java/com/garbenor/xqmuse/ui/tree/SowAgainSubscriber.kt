/*
 * Handles the restart result. On success it dismisses the dialog and reloads the tree through
 * listener.owner. Codes 401 and 501 clear the stored token and user id and open MainActivity with
 * isShowLogin set. Other codes go to the base handler.
 */
package com.garbenor.xqmuse.ui.tree

import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.garbenor.xqmuse.MainActivity
import org.jetbrains.anko.startActivity

class SowAgainSubscriber(private val fragment: BaseFragment, private val showToast: Boolean, helper: RequestHelper,private val listener: SowAgainClick) : ResultDataSubscriber<Any>(helper) {
    override fun onSuccess(msg: String?, data: Any?) {
        fragment.dismissDialog()
        // Fetches the tree again, so the screen shows the state after the restart.
        listener.owner.getTree()
    }

    override fun isShowToast(): Boolean {
        return showToast
    }

    override fun onError(code: Int, msg: String) {
        if (code == 401 || code == 501) {
            SPUtils.instance().remove("token").remove("userId").apply()
            fragment.requireActivity().startActivity<MainActivity>(Pair("isShowLogin", true))
        } else super.onError(code, msg)
        fragment.dismissDialog()
    }
}
