/*
 * Handles the server's reply to a verification-code request made from RegisterActivity. On success
 * it starts the activity's countdown and closes the loading dialog. On failure it re-enables the
 * code button so the user can retry, and it treats some error codes as an ended session.
 */
package com.garbenor.xqmuse.ui.login

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils

import com.garbenor.xqmuse.MainActivity

import kotlinx.android.synthetic.main.activity_register.*

import org.jetbrains.anko.startActivity

class CodeRequestSubscriber(
        private val activity: BaseActivity,
        private val showToast: Boolean,
        helper: RequestHelper,
        private val owner: RegisterActivity
) :
        ResultDataSubscriber<Any>(helper) {
    override fun onSuccess(msg: String?, data: Any?) {
        // While the countdown runs, tv_code stays disabled until the timer's onFinish re-enables
        // it.
        owner.timer.start()
        activity.dismissDialog()
    }

    override fun isShowToast(): Boolean = showToast

    /**
     * Codes 700, 401 and 501 clear the stored token and userId and open MainActivity with
     * isShowLogin set; other codes go to the base handler. The dialog is dismissed on both paths.
     */
    override fun onError(code: Int, msg: String) {
        when (code) {
            700, 401, 501 -> {
                owner.tv_code.isEnabled = true
                SPUtils.instance()
                    .remove("token")
                    .remove("userId")
                    .apply()
                activity.startActivity<MainActivity>("isShowLogin" to true)

            }
            else -> {

                super.onError(code, msg)
                owner.tv_code.isEnabled = true
            }
        }

        activity.dismissDialog()
    }
}
