/*
 * Handles the code-login response. A LoginBean reports the registerUser effect point and a
 * registration to OpenInstall, then passes its access token to loginActivity.loginSuccess.
 * Failures enable tv_action again and report through loginFailed.
 */
package com.garbenor.xqmuse.ui.login

import android.widget.TextView

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils

import com.fm.openinstall.OpenInstall
import com.garbenor.xqmuse.MainActivity
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.network.entity.LoginBean

import org.jetbrains.anko.startActivity

/**
 * 验证码登录
 */
class LoginByCodeSubscriber(private val activity: BaseActivity, private val showToast: Boolean, helper: RequestHelper, private val loginActivity: LoginActivity) : ResultDataSubscriber<Any>(helper) {
    override fun isShowToast() = showToast

    override fun onSuccess(msg: String?, data: Any?) {
        val bean = data as LoginBean?
        if (bean != null) {
            // These reports run on every successful code login with a non-null bean.
            OpenInstall.reportEffectPoint("registerUser", 1)
            OpenInstall.reportRegister()
            loginActivity.loginSuccess(bean.accessToken)
        }
        activity.dismissDialog()
    }

    override fun onError(code: Int, msg: String) {
        // Codes 700, 401 and 501 report "登录已失效" instead of the server message, clear the token and
        // userId, and open MainActivity with isShowLogin. Other codes use the base handler and the
        // server message. Both paths enable tv_action again so the user can retry.
        if (code == 700 || code == 401 || code == 501) {
            loginActivity.findViewById<TextView>(R.id.tv_action).isEnabled = true
            loginActivity.loginFailed("登录已失效")
            SPUtils.instance().remove("token").remove("userId").apply()
            activity.startActivity<MainActivity>("isShowLogin" to true)
        } else {
            super.onError(code, msg)
            loginActivity.findViewById<TextView>(R.id.tv_action).isEnabled = true
            loginActivity.loginFailed(msg)
        }
        activity.dismissDialog()
    }
}
