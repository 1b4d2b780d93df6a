/*
 * Handles the user-agreement request. On success it stores the returned H5Bean content in the
 * login screen's user field, which the rules click handlers need, together with privacy, before
 * they show the agreement dialog.
 */
package com.garbenor.xqmuse.ui.login

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils

import com.garbenor.xqmuse.MainActivity
import com.garbenor.xqmuse.network.entity.H5Bean

import org.jetbrains.anko.startActivity

/**
 * 登录 获取用户协议
 */
class LoginGetRulesUserSubscriber(private val activity: BaseActivity, private val showToast: Boolean, helper: RequestHelper, private val loginActivity: LoginActivity) : ResultDataSubscriber<Any>(helper) {

    override fun isShowToast() = showToast

    override fun onSuccess(msg: String?, data: Any?) {
        val bean = data as H5Bean?
        loginActivity.user=bean?.content ?: ""
        activity.dismissDialog()
    }

    override fun onError(code: Int, msg: String) {
        // Codes 700, 401 and 501 clear the stored token and userId and reopen MainActivity with
        // isShowLogin. Any other code goes to the base handler.
        if (code == 700 || code == 401 || code == 501) {
            SPUtils.instance().remove("token").remove("userId").apply()
            activity.startActivity<MainActivity>("isShowLogin" to true)
        } else {
            super.onError(code, msg)
        }
        activity.dismissDialog()
    }

}
