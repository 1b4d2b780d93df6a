/*
 * Result subscriber tied to a fragment. The fragment's dialog is dismissed before the success
 * callback receives the message and data, and after any error. Codes 401 and 501 clear the stored
 * login and open MainActivity; every other code, 700 included, goes to the base error handling.
 */
package com.garbenor.xqmuse.network

import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.garbenor.xqmuse.MainActivity
import org.jetbrains.anko.internals.AnkoInternals

class FunctionsKt55(
        val fragment: BaseFragment,
        val success: (code: String?, data: Any?) -> Unit,
        val showToast: Boolean,
        helper: RequestHelper?
) : ResultDataSubscriber<Any>(helper) {

    override fun onSuccess(msg: String?, data: Any?) {
        fragment.dismissDialog()
        success(msg, data)
    }

    override fun isShowToast(): Boolean {
        return showToast
    }

    override fun onError(code: Int, msg: String) {
        // These codes drop the stored login and send the user back to log in
        if (code == 401 || code == 501) {
            SPUtils.instance().remove("token").remove("userId").apply()
            // requireActivity throws if the fragment has been detached, so the new activity needs
            // an attached fragment.
            AnkoInternals.internalStartActivity(fragment.requireActivity(), MainActivity::class.java,
                    arrayOf("isShowLogin" to true))
        } else
            super.onError(code, msg)
        fragment.dismissDialog()
    }
}
