/*
 * Handles the WeChat-login response. An account with bindStatus 1 is sent to BindPhoneActivity to
 * bind a phone, and any other status logs in directly with the returned token. Errors report
 * through loginFailed.
 */
package com.garbenor.xqmuse.ui.login

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils

import com.garbenor.xqmuse.MainActivity
import com.garbenor.xqmuse.network.entity.WxLoginBean

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

/**
 * 微信登录
 */
class LoginWxSubscriber(private val activity: BaseActivity, private val showToast: Boolean, helper: RequestHelper, private val loginActivity: LoginActivity) : ResultDataSubscriber<Any>(helper) {
    override fun isShowToast() = showToast

    override fun onSuccess(msg: String?, data: Any?) {
        val bean = data as WxLoginBean?
        if (bean != null) {
            // bindStatus 1 opens BindPhoneActivity with request code 200, carrying the access
            // token and the activity's openid. Any other value calls loginSuccess at once.
            if (bean.bindStatus == 1){
                loginActivity.startActivityForResult<BindPhoneActivity>(200, "token" to bean.accessToken, "openid" to loginActivity.openid)
            } else {
                loginActivity.loginSuccess(bean.accessToken)
            }
        }
        activity.dismissDialog()
    }

    override fun onError(code: Int, msg: String) {
        // Codes 700, 401 and 501 report "登录已失效", clear the saved token and userId and open
        // MainActivity with isShowLogin. Other codes go to the base handler and then loginFailed
        // with the server message. No button is enabled again here.
        if (code == 700 || code == 401 || code == 501) {
            loginActivity.loginFailed("登录已失效")
            SPUtils.instance().remove("token").remove("userId").apply()
            activity.startActivity<MainActivity>("isShowLogin" to true)
        } else {
            super.onError(code, msg)
            loginActivity.loginFailed(msg)
        }
        activity.dismissDialog()
    }
}
