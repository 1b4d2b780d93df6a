/*
 * Wraps a request for an activity. The success lambda gets the message and data, and the
 * activity's dialog is dismissed afterwards. If the error code is 700, 401 or 501, token and
 * userId are removed and MainActivity starts with isShowLogin true. Any other code goes to the
 * base onError.
 */
package com.garbenor.xqmuse.network

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.garbenor.xqmuse.MainActivity
import org.jetbrains.anko.startActivity

class RequestActivitySubscriber1<T>(private val success: (String?, T?) -> Unit, private val activity: BaseActivity,private
val
showToast: Boolean, helper: RequestHelper) : ResultDataSubscriber<T>(helper) {

    override fun onSuccess(msg: String?, data: T?) {
        // Dismissal happens only after the callback returns.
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
        // This is shared by both branches, so every error ends with the dialog closed.
        activity.dismissDialog()
    }


}
