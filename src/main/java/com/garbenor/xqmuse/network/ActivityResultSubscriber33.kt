/*
 * Routes the outcome of a request made through RequestHelper to an Activity, and closes the
 * activity's dialog once each result is handled. Success goes to the given lambda. Errors 700, 401
 * and 501 sign the user out, and all other codes go to the base handler.
 */
package com.garbenor.xqmuse.network

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.garbenor.xqmuse.MainActivity
import org.jetbrains.anko.internals.AnkoInternals

class ActivityResultSubscriber33<T>(private val success: (msg: String?, data: T?) -> Unit,
                                    private val activity: BaseActivity,
                                    private val showToast: Boolean, req: RequestHelper) :
        ResultDataSubscriber<T>(req) {

    override fun onSuccess(msg: String?, data: T?) {
        // The callback runs before the dialog is dismissed, so it can still see the dialog open.
        success.invoke(msg, data)
        this.activity.dismissDialog()
    }

    override fun isShowToast(): Boolean {
        return this.showToast
    }

    override fun onError(code: Int, msg: String) {
        when (code) {
            /*登录状态失效*/
            700, 401,501 -> {
                // Both saved keys are removed and then applied together. MainActivity then opens
                // with isShowLogin set to true.
                SPUtils.instance()
                        .remove("token")
                        .remove("userId")
                        .apply()
                AnkoInternals.internalStartActivity(activity, MainActivity::class.java, arrayOf("isShowLogin" to true))
            }
            else -> super.onError(code, msg)
        }
        this.activity.dismissDialog()
    }
}
