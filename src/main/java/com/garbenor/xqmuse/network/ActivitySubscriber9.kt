/*
 * Links a request result to an activity by invoking the success lambda and then dismissing the
 * activity's dialog. Codes 700, 401 and 501 strip token and userId from SPUtils and open
 * MainActivity with isShowLogin true. Every other code is passed to the base onError.
 */
package com.garbenor.xqmuse.network

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.garbenor.xqmuse.MainActivity
import org.jetbrains.anko.startActivity

class ActivitySubscriber9<T>(private val success: (String?, T?) -> Unit, private val activity: BaseActivity,private
val
showToast: Boolean, helper: RequestHelper) : ResultDataSubscriber<T>(helper) {

    override fun onSuccess(msg: String?, data: T?) {
        // The lambda runs before dismissDialog, so the dialog is still visible while it runs.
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
        // This dismissal follows both error branches, so no error path leaves the dialog open.
        activity.dismissDialog()
    }


}
