/*
 * Routes a request's outcome back to a BaseActivity. Results go to the success lambda. Error codes
 * 700, 401 or 501 clear the saved token and userId and reopen MainActivity with isShowLogin true.
 * Every path ends by dismissing the activity's dialog.
 */
package com.garbenor.xqmuse.network

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.garbenor.xqmuse.MainActivity
import org.jetbrains.anko.startActivity

class ActivityResultSubscriber2(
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
            super.onError(code, msg)
        }
        // Reached after both branches, so the dialog closes after a session reset as well as after
        // any other error.
        activity.dismissDialog()
    }
}
