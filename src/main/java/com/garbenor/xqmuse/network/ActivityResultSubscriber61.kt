/*
 * Closes out a request for a BaseActivity. Success invokes the lambda and then dismisses the
 * dialog, while failures are routed to re-login or the base handler before the same dismissal.
 */
package com.garbenor.xqmuse.network

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils

import com.garbenor.xqmuse.MainActivity

import org.jetbrains.anko.startActivity

class ActivityResultSubscriber61(private val success: (msg:String?,data:Any?) -> Unit, private val activity: BaseActivity, val showToast:Boolean, helper: RequestHelper): ResultDataSubscriber<Any>(helper) {
    override fun onSuccess(msg: String?, data: Any?) {
        success(msg,data)
        activity.dismissDialog()
    }

    override fun isShowToast()=showToast

    override fun onError(code: Int, msg: String) {
        // The session reset covers 401, 501 and 700. It removes token and userId, applies the
        // change and opens MainActivity with isShowLogin.
        if(code==401||code==501||code==700){
            SPUtils.instance().remove("token").remove("userId").apply()
            activity.startActivity<MainActivity>("isShowLogin" to true)
        }else
            super.onError(code, msg)
        activity.dismissDialog()
    }
}
