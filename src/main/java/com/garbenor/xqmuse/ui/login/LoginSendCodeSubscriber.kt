/*
 * Handles the send-code response. Success starts the login screen's countdown timer, and failure
 * enables tv_code again so the user can retry.
 */
package com.garbenor.xqmuse.ui.login

import android.widget.TextView

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils

import com.garbenor.xqmuse.MainActivity
import com.garbenor.xqmuse.R

import org.jetbrains.anko.startActivity

/**
 * 发送验证码
 */
class LoginSendCodeSubscriber(private val activity:BaseActivity,private val showToast:Boolean,helper:RequestHelper,private val loginActivity: LoginActivity):ResultDataSubscriber<Any>(helper){
    override fun isShowToast()=showToast

    override fun onSuccess(msg: String?, data: Any?) {
        // The countdown starts only after the server accepts the request. This class leaves
        // tv_code disabled on success.
        loginActivity.timer.start()
        activity.dismissDialog()
    }

    override fun onError(code: Int, msg: String) {
        // Every error path enables tv_code again. Codes 700, 401 and 501 also clear the stored
        // token and userId and open MainActivity with isShowLogin, while other codes are passed to
        // the base handler first.
        if (code == 700 || code == 401 || code == 501) {
            loginActivity.findViewById<TextView>(R.id.tv_code).isEnabled=true
            SPUtils.instance().remove("token").remove("userId").apply()
            activity.startActivity<MainActivity>("isShowLogin" to true)
        } else{
            super.onError(code, msg)
            loginActivity.findViewById<TextView>(R.id.tv_code).isEnabled=true
        }
        activity.dismissDialog()
    }
}
