/*
 * Logs the outcome of the request it subscribes to and closes the activity's dialog on every path.
 * Success logs time seconds and failure logs time1 seconds. showToast only answers isShowToast,
 * and helper goes to the base constructor, which here is given a nullable value.
 */
package com.garbenor.xqmuse

import android.util.Log
import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import org.jetbrains.anko.startActivity

class ThinkRecordSubscriber(private val activity: BaseActivity, private val showToast: Boolean, helper: RequestHelper?, private val time: Int, private val time1: Int) : ResultDataSubscriber<Any>(helper) {
    override fun onSuccess(msg: String?, data: Any?) {
        Log.e("XQLog","冥想记录成功:${time} 秒")
        activity.dismissDialog()
    }

    override fun isShowToast(): Boolean {
        return showToast
    }

    override fun onError(code: Int, msg: String) {
        // These codes clear the stored session and reopen the login screen
        if (code == 700 || code == 401 || code == 501) {
            // Both failure branches log time1, not time.
            Log.e("XQLog","冥想记录失败:${time1} 秒")
            SPUtils.instance()
                    .remove("token")
                    .remove("userId")
                    .apply()
            activity.startActivity<MainActivity>("isShowLogin" to true)
        } else {
            super.onError(code, msg)
            Log.e("XQLog","冥想记录失败:${time1} 秒")
        }
        // Placed after the if/else so both branches close the dialog.
        activity.dismissDialog()
    }
}
