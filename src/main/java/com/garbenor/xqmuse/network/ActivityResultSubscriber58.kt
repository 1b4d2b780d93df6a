/*
 * Turns a request result into activity-level effects. Success calls the lambda with message and
 * data and only then dismisses the dialog, while each error is handled first and the dialog is
 * dismissed after.
 */
package com.garbenor.xqmuse.network

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils

import com.garbenor.xqmuse.MainActivity

import org.jetbrains.anko.startActivity

class ActivityResultSubscriber58(private val success: (msg:String?,data:Any?) -> Unit, private val activity: BaseActivity, val showToast:Boolean, helper: RequestHelper): ResultDataSubscriber<Any>(helper) {
    override fun onSuccess(msg: String?, data: Any?) {
        success(msg,data)
        activity.dismissDialog()
    }

    override fun isShowToast()=showToast

    override fun onError(code: Int, msg: String) {
        // For 401, 501 or 700 the session keys token and userId are removed and applied before
        // MainActivity starts with isShowLogin set.
        if(code==401||code==501||code==700){
            SPUtils.instance().remove("token").remove("userId").apply()
            activity.startActivity<MainActivity>("isShowLogin" to true)
        }else
            super.onError(code, msg)
        activity.dismissDialog()
    }
}
