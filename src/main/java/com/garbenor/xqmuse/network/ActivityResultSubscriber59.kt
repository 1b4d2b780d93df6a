/*
 * Handles a finished request for a BaseActivity. Data and message go to the success lambda before
 * the dialog is dismissed, and an error triggers either re-login or the base handling, followed by
 * dismissal.
 */
package com.garbenor.xqmuse.network

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils

import com.garbenor.xqmuse.MainActivity

import org.jetbrains.anko.startActivity

class ActivityResultSubscriber59(private val success: (msg:String?,data:Any?) -> Unit, private val activity: BaseActivity, val showToast:Boolean, helper: RequestHelper): ResultDataSubscriber<Any>(helper) {
    override fun onSuccess(msg: String?, data: Any?) {
        success(msg,data)
        activity.dismissDialog()
    }

    override fun isShowToast()=showToast

    override fun onError(code: Int, msg: String) {
        // Three codes, 401, 501 and 700, count as a lost session here: token and userId are
        // cleared and login is requested through MainActivity.
        if(code==401||code==501||code==700){
            SPUtils.instance().remove("token").remove("userId").apply()
            activity.startActivity<MainActivity>("isShowLogin" to true)
        }else
            super.onError(code, msg)
        activity.dismissDialog()
    }
}
