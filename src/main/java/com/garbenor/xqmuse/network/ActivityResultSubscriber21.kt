/*
 * Forwards a successful result to the success lambda and then dismisses the BaseActivity's dialog.
 * Error codes 700, 401 and 501 are treated as a lost session: token and userId are removed, and
 * MainActivity starts with isShowLogin true. Other codes go to the superclass.
 */
package com.garbenor.xqmuse.network

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.garbenor.xqmuse.MainActivity
import org.jetbrains.anko.startActivity

class ActivityResultSubscriber21(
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
            // The session keys are already removed by this point, so MainActivity starts with no
            // token or userId stored.
            activity.startActivity<MainActivity>("isShowLogin" to true)
        } else {
            super.onError(code, msg)
        }
        activity.dismissDialog()
    }
}
