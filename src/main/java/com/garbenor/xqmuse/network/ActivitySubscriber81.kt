/*
 * Bridges a request result to an activity: the success lambda receives the message and data, and
 * then the activity's dialog is dismissed. Error codes 700, 401 and 501 remove token and userId
 * from SPUtils and reopen MainActivity with isShowLogin true; any other code goes to the base
 * onError.
 */
package com.garbenor.xqmuse.network

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.garbenor.xqmuse.MainActivity
import org.jetbrains.anko.startActivity

class ActivitySubscriber81<T>(private val success: (String?, T?) -> Unit, private val activity: BaseActivity,private
val
showToast: Boolean, helper: RequestHelper) : ResultDataSubscriber<T>(helper) {

    override fun onSuccess(msg: String?, data: T?) {
        // The callback runs while the dialog is still showing, because dismissal comes after it.
        success(msg, data)
        activity.dismissDialog()
    }


    override fun isShowToast(): Boolean {
        return showToast
    }

    override fun onError(
        code: Int,
        msg: String
    ) {
        when(code){
            700,401,501->{//登录失效：清除登录信息并返回登录页
                SPUtils.instance().remove("token").remove("userId").apply()
                activity.startActivity<MainActivity>("isShowLogin" to true)
            }
            else->super.onError(code, msg)

        }
        // This is reached after either branch, so the dialog closes on the session path and on the
        // base-handler path alike.
        activity.dismissDialog()
    }


}
