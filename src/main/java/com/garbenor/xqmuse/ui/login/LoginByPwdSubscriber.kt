/*
 * Handles the password-login response. A non-null LoginBean hands its access token to
 * loginActivity.loginSuccess. Every error enables tv_action again and calls loginFailed, and the
 * dialog is dismissed on all paths.
 */
package com.garbenor.xqmuse.ui.login

import android.widget.TextView

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils

import com.garbenor.xqmuse.MainActivity
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.network.entity.LoginBean

import org.jetbrains.anko.startActivity

/**
 * 密码登录
 */
class LoginByPwdSubscriber(private val activity: BaseActivity, private val showToast: Boolean, helper: RequestHelper, private val loginActivity: LoginActivity) : ResultDataSubscriber<Any>(helper) {
    override fun isShowToast() = showToast

    override fun onSuccess(msg: String?, data: Any?) {
        val bean = data as LoginBean?
        if (bean != null) {
            loginActivity.loginSuccess(bean.accessToken)
        }
        activity.dismissDialog()
    }

    override fun onError(code: Int, msg: String) {
        // For 700, 401 and 501 the message is fixed to "登录已失效", the stored token and userId are
        // removed and MainActivity opens with isShowLogin. Other codes go to the base handler and
        // pass the server message to loginFailed.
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
