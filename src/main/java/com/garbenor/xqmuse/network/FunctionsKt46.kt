/*
 * Subscriber bound to an activity: a successful result passes its message and data to the success
 * callback, and the activity's dialog is closed after every outcome. Codes 700, 401 and 501 skip
 * the base error handling and clear the login instead.
 */
package com.garbenor.xqmuse.network

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.garbenor.xqmuse.MainActivity
import org.jetbrains.anko.startActivity

class FunctionsKt46(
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
            // Both keys are cleared in one chained edit before MainActivity opens with isShowLogin
            // set to true.
            SPUtils.instance().remove("token").remove("userId").apply()
            activity.startActivity<MainActivity>("isShowLogin" to true)
        } else
            super.onError(code, msg)
        activity.dismissDialog()
    }
}
