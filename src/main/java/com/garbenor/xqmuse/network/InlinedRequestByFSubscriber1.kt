/*
 * Passes a successful result to success and then dismisses the activity's dialog. The toast choice
 * comes from the showToast field, and helper goes only to the ResultDataSubscriber constructor.
 */
package com.garbenor.xqmuse.network

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils

import com.garbenor.xqmuse.MainActivity

import org.jetbrains.anko.startActivity

class InlinedRequestByFSubscriber1<T> constructor(val success: (String?, T?) -> Unit, val activity: BaseActivity, val showToast: Boolean, helper: RequestHelper) : ResultDataSubscriber<T>(helper) {
    override fun onSuccess(msg: String?, data: T?) {
        success(msg, data)
        activity.dismissDialog()
    }

    override fun isShowToast(): Boolean {
        return showToast
    }

    /**
     * For 700, 401 or 501, the stored "token" and "userId" are removed and MainActivity opens with
     * isShowLogin=true; other codes use super.onError. dismissDialog always runs last.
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
