/*
 * Handles the reply to a third-party payment order. It stores the returned order id on
 * BuyVoiceActivity, then either calls jumpToWx or opens the QR code URL in a browser, depending on
 * way. On every outcome tv_action is enabled again so the button can be used after the request.
 * Session errors also clear the stored credentials and reopen MainActivity with login shown.
 */
package com.garbenor.xqmuse.ui.home

import android.widget.TextView
import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.garbenor.xqmuse.MainActivity
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.network.entity.ThirdPayInfo
import org.jetbrains.anko.browse
import org.jetbrains.anko.internals.AnkoInternals

class PayRequestSubscriber(val activity: BaseActivity, val showToast: Boolean, provide: RequestHelper, val buyActivity: BuyVoiceActivity, private val way: Int, val help: BuyVoiceActivity) : ResultDataSubscriber<ThirdPayInfo>(provide){
    override fun isShowToast(): Boolean = showToast

    override fun onSuccess(msg: String?, data: ThirdPayInfo?) {
        buyActivity.findViewById<TextView>(R.id.tv_action).isEnabled = true
        // A missing id is stored as an empty string.
        buyActivity.orderId = data?.orderId?:""
        // A way of 1 calls jumpToWx; any other value, for example 2, opens qrcodeUrl, which
        // becomes an empty string when data is null.
        if (way == 1) {
            data?.jumpToWx(buyActivity)
        }else {
            buyActivity.browse(data?.qrcodeUrl?:"")
        }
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
