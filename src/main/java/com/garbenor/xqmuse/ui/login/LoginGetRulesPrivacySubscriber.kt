/*
 * Handles the privacy-agreement request. On success it copies the returned H5Bean content into the
 * login screen's privacy field, which LoginPrivacyRuleClick and LoginUserRuleClick need to be non-empty
 * before they open the rules dialog.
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
 * 登录 获取隐私协议
 */
class LoginGetRulesPrivacySubscriber(private val activity: BaseActivity, private val showToast: Boolean, helper: RequestHelper, private val loginActivity: LoginActivity) : ResultDataSubscriber<Any>(helper) {

    override fun isShowToast(): Boolean {
        return showToast
    }

    override fun onSuccess(msg: String?, data: Any?) {
        var content = ""
        // A null bean or null content leaves privacy empty, so the rules dialog stays blocked.
        val bean = data as H5Bean?
        if (bean != null) {
            content = bean.content ?: ""
        }
        loginActivity.privacy=content
        activity.dismissDialog()
    }

    override fun onError(code: Int, msg: String) {
        // Codes 700, 401 and 501 clear the saved token and userId and open MainActivity with
        // isShowLogin set. Other codes go to the base handler, and the dialog is dismissed on
        // every path.
        if (code == 700 || code == 401 || code == 501) {
            SPUtils.instance().remove("token").remove("userId").apply()
            activity.startActivity<MainActivity>("isShowLogin" to true)
        } else {
            super.onError(code, msg)
        }
        activity.dismissDialog()
    }
}
