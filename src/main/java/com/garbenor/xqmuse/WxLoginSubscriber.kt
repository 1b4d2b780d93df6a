/*
 * Handles the login reply carried in a WxLoginBean. A bindStatus of 1 opens BindPhoneActivity for
 * result with request code 200, passing the access token and MainActivity's openid. Any other
 * status hands the token to loginSuccess, and a null body skips both. On failure loginFailed is
 * always told, and session codes also clear token and userId and reopen MainActivity asking for
 * login.
 */
package com.garbenor.xqmuse

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.garbenor.xqmuse.network.entity.WxLoginBean
import com.garbenor.xqmuse.ui.login.BindPhoneActivity
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class WxLoginSubscriber constructor(
        private val activity: BaseActivity,
        private val showToast: Boolean,
        helper: RequestHelper,
        private val mainActivity: MainActivity
) : ResultDataSubscriber<WxLoginBean>(helper) {
    override fun onSuccess(msg: String?, data: WxLoginBean?) {
        data?.apply {
            if (bindStatus == 1) {
                mainActivity.startActivityForResult<BindPhoneActivity>(200, "token" to accessToken, "openid" to mainActivity.openid)
            } else
                mainActivity.loginSuccess(accessToken)
        }
        activity.dismissDialog()
    }

    override fun isShowToast() = showToast

    override fun onError(code: Int, msg: String) {
        if (code == 700 || code == 401 || code == 501) {
            // Session codes report a fixed message instead of the server's msg.
            mainActivity.loginFailed("登录已失效")
            SPUtils.instance().remove("token").remove("userId").apply()
            activity.startActivity<MainActivity>("isShowLogin" to true)
        } else {
            super.onError(code, msg)
            mainActivity.loginFailed(msg)
        }
        activity.dismissDialog()
    }
}
