/*
 * Sends each successful result's message and data to success, then closes the activity's dialog.
 * showToast is what isShowToast reports to the base class, which was built with helper.
 */
package com.garbenor.xqmuse.network

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils

import com.garbenor.xqmuse.MainActivity

import org.jetbrains.anko.startActivity

class RequestSubscriber13<T> constructor(val success: (String?, T?) -> Unit, val activity: BaseActivity, val showToast: Boolean, helper: RequestHelper) : ResultDataSubscriber<T>(helper) {
    override fun onSuccess(msg: String?, data: T?) {
        success(msg, data)
        activity.dismissDialog()
    }

    override fun isShowToast(): Boolean {
        return showToast
    }

    /**
     * Code 501, for example, removes both keys and starts MainActivity with isShowLogin=true,
     * while code 400 reaches super.onError. Either way, the dialog is dismissed afterwards.
     */
    override fun onError(code: Int, msg: String) {
        when (code) {
            700, 401, 501 -> {
                SPUtils.instance().remove("token").remove("userId").apply()
                activity.startActivity<MainActivity>("isShowLogin" to true)
            }
            else -> super.onError(code, msg)
        }
        activity.dismissDialog()
    }

}
