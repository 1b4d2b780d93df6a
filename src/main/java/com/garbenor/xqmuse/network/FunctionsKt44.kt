/*
 * Activity-bound result subscriber: on success the callback receives the message and data, then
 * the activity's dialog is dismissed. On error, codes 700, 401 and 501 clear the stored login in
 * place of the base error handling; all other codes go to the base handling.
 */
package com.garbenor.xqmuse.network

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.garbenor.xqmuse.MainActivity
import org.jetbrains.anko.startActivity

class FunctionsKt44(
        val success: (code: String?, data: Any?) -> Unit,
        val activity: BaseActivity,
        val showToast: Boolean,
        helper: RequestHelper?
) : ResultDataSubscriber<Any>(helper) {

    override fun onSuccess(msg: String?, data: Any?) {
        success(msg, data)
        activity.dismissDialog()
    }

    override fun isShowToast(): Boolean {
        return showToast
    }

    override fun onError(code: Int, msg: String) {
        // These codes drop the stored login and send the user back to log in
        if (code == 700 || code == 401 || code == 501) {
            SPUtils.instance().remove("token").remove("userId").apply()
            activity.startActivity<MainActivity>("isShowLogin" to true)
        } else
            super.onError(code, msg)
        // Runs on both branches, so the dialog closes whichever path was taken.
        activity.dismissDialog()
    }
}
