/*
 * Adapts request callbacks to an activity. A success calls the lambda first and then closes the
 * activity's dialog. Errors 700, 401 and 501 delete token and userId and launch MainActivity with
 * isShowLogin true. Other codes are handled by the base onError.
 */
package com.garbenor.xqmuse.network

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.garbenor.xqmuse.MainActivity
import org.jetbrains.anko.startActivity

class RequestActivitySubscriber2<T>(private val success: (String?, T?) -> Unit, private val activity: BaseActivity,private
val
showToast: Boolean, helper: RequestHelper) : ResultDataSubscriber<T>(helper) {

    override fun onSuccess(msg: String?, data: T?) {
        // The callback runs while the dialog is still open, and dismissal follows it.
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
        // This runs for both error branches, so the dialog is always closed after a failure.
        activity.dismissDialog()
    }


}
