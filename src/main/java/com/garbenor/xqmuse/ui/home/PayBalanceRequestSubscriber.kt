/*
 * Handles the reply to a balance payment. On success it passes everything to
 * BuyVoiceActivity.onPaySuccess and then dismisses the loading dialog. On failure tv_action is
 * enabled again so the user can retry. A session error also clears the stored token and userId and
 * reopens MainActivity with login shown, and any other code goes through the base handler first.
 */
package com.garbenor.xqmuse.ui.home

import android.widget.TextView
import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.garbenor.xqmuse.MainActivity
import com.garbenor.xqmuse.R
import org.jetbrains.anko.internals.AnkoInternals

class PayBalanceRequestSubscriber(val activity: BaseActivity, val showToast: Boolean, provide: RequestHelper, val buyActivity: BuyVoiceActivity, val help: BuyVoiceActivity) : ResultDataSubscriber<Any>(provide){
    override fun isShowToast(): Boolean = showToast

    override fun onSuccess(msg: String?, data: Any?) {
        // tv_action is not re-enabled on this path.
        buyActivity.onPaySuccess()
        activity.dismissDialog()
    }

    override fun onError(code: Int, msg: String) {
        when(code) {
            // Session no longer valid: drop credentials and go back to login
            401, 501, 700 -> {
                buyActivity.findViewById<TextView>(R.id.tv_action).isEnabled = true
                SPUtils.instance().remove("token").remove("userId").apply()
                AnkoInternals.internalStartActivity(activity, MainActivity::class.java, arrayOf("isShowLogin" to true))
            }
            else -> {
                super.onError(code, msg)
                buyActivity.findViewById<TextView>(R.id.tv_action).isEnabled = true
            }
        }
        activity.dismissDialog()
    }
}
