/*
 * Sends success data to a caller-supplied lambda and then dismisses the BaseActivity's dialog. On
 * failure, codes 700, 401 and 501 remove token and userId and start MainActivity with isShowLogin
 * true. Other codes fall through to ResultDataSubscriber.
 */
package com.garbenor.xqmuse.network

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.garbenor.xqmuse.MainActivity
import org.jetbrains.anko.startActivity

class ActivityResultSubscriber25(
    private val success: (msg: String?, data: Any?) -> Unit,
    private val activity: BaseActivity,
    private val showToast: Boolean,
    helper: RequestHelper
) : ResultDataSubscriber<Any>(helper) {
    override fun onSuccess(msg: String?, data: Any?) {
        success(msg, data)
        activity.dismissDialog()
    }

    override fun isShowToast(): Boolean {
        return showToast
    }

    override fun onError(code: Int, msg: String) {
        // 登录失效：清除登录信息并回到首页登录
        if (code == 700 || code == 401 || code == 501) {
            SPUtils.instance().remove("token").remove("userId").apply()
            activity.startActivity<MainActivity>("isShowLogin" to true)
        } else {
            // Example: code 500 matches none of 700, 401 or 501, so it reaches this call and the
            // stored session stays intact.
            super.onError(code, msg)
        }
        activity.dismissDialog()
    }
}
