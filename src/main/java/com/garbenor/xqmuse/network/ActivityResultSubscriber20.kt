/*
 * Bridges a ResultDataSubscriber to a BaseActivity: success data goes to the lambda, and then the
 * dialog is dismissed. On error, codes 700, 401 and 501 clear the token and userId and send the
 * user to MainActivity with isShowLogin set.
 */
package com.garbenor.xqmuse.network

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.garbenor.xqmuse.MainActivity
import org.jetbrains.anko.startActivity

class ActivityResultSubscriber20(
    private val success: (msg: String?, data: Any?) -> Unit,
    private val activity: BaseActivity,
    private val showToast: Boolean,
    helper: RequestHelper
) : ResultDataSubscriber<Any>(helper) {
    override fun onSuccess(msg: String?, data: Any?) {
        success(msg, data)
        activity.dismissDialog()
    }

    /**
     * Returns the showToast flag passed in, so each caller sets it per request rather than per
     * class.
     */
    override fun isShowToast(): Boolean {
        return showToast
    }

    override fun onError(code: Int, msg: String) {
        // 登录失效：清除登录信息并回到首页登录
        if (code == 700 || code == 401 || code == 501) {
            SPUtils.instance().remove("token").remove("userId").apply()
            activity.startActivity<MainActivity>("isShowLogin" to true)
        } else {
            super.onError(code, msg)
        }
        activity.dismissDialog()
    }
}
