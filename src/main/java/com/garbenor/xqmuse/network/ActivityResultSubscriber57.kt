/*
 * Finishes a request started from a BaseActivity. The success lambda runs before the activity's
 * dialog closes, and every error branch also closes that dialog once the error is handled.
 */
package com.garbenor.xqmuse.network

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils

import com.garbenor.xqmuse.MainActivity

import org.jetbrains.anko.startActivity

class ActivityResultSubscriber57(private val success: (msg:String?,data:Any?) -> Unit, private val activity: BaseActivity, val showToast:Boolean, helper: RequestHelper): ResultDataSubscriber<Any>(helper) {
    override fun onSuccess(msg: String?, data: Any?) {
        success(msg,data)
        activity.dismissDialog()
    }

    override fun isShowToast()=showToast

    override fun onError(code: Int, msg: String) {
        // Codes 401, 501 and 700 drop the saved token and userId, then reopen MainActivity with
        // isShowLogin true. Any other code goes to super.onError instead.
        if(code==401||code==501||code==700){
            SPUtils.instance().remove("token").remove("userId").apply()
            activity.startActivity<MainActivity>("isShowLogin" to true)
        }else
            super.onError(code, msg)
        activity.dismissDialog()
    }
}
