/*
 * Result subscriber tied to an activity. Success hands the message and data to the callback and
 * then dismisses the dialog. Errors with code 700, 401 or 501 clear the stored login and skip the
 * base error handling, and every error closes the dialog.
 */
package com.garbenor.xqmuse.network

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.garbenor.xqmuse.MainActivity
import org.jetbrains.anko.startActivity

class FunctionsKt48(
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
        // Returns the flag fixed at construction, so one subscriber gives the same answer on every
        // call.
        return showToast
    }

    override fun onError(code: Int, msg: String) {
        // These codes drop the stored login and send the user back to log in
        if (code == 700 || code == 401 || code == 501) {
            SPUtils.instance().remove("token").remove("userId").apply()
            activity.startActivity<MainActivity>("isShowLogin" to true)
        } else
            super.onError(code, msg)
        activity.dismissDialog()
    }
}
