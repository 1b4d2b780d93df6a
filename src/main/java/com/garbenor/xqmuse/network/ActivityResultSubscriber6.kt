/*
 * Delivers a request's result to a BaseActivity caller. The success lambda sees message and data
 * first and the dialog closes afterwards, and errors close the dialog whichever branch ran.
 */
package com.garbenor.xqmuse.network

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils

import com.garbenor.xqmuse.MainActivity

import org.jetbrains.anko.startActivity

class ActivityResultSubscriber6(private val success: (msg:String?,data:Any?) -> Unit, private val activity: BaseActivity, val showToast:Boolean, helper: RequestHelper): ResultDataSubscriber<Any>(helper) {
    override fun onSuccess(msg: String?, data: Any?) {
        success(msg,data)
        activity.dismissDialog()
    }

    override fun isShowToast()=showToast

    override fun onError(code: Int, msg: String) {
        // A 401, 501 or 700 wipes token and userId and launches MainActivity with isShowLogin
        // true. Other codes are left to the base class.
        if(code==401||code==501||code==700){
            SPUtils.instance().remove("token").remove("userId").apply()
            activity.startActivity<MainActivity>("isShowLogin" to true)
        }else
            super.onError(code, msg)
        activity.dismissDialog()
    }
}
