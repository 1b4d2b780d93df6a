/*
 * Result subscriber: success gets the message and data, and then activity.dismissDialog closes the
 * dialog. isShowToast reports the showToast given at construction.
 */
package com.garbenor.xqmuse.network

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils

import com.garbenor.xqmuse.MainActivity

import org.jetbrains.anko.startActivity

class RequestByFSubscriber<T> constructor(val success: (String?, T?) -> Unit, val activity: BaseActivity, val showToast: Boolean, helper: RequestHelper) : ResultDataSubscriber<T>(helper) {
    override fun onSuccess(msg: String?, data: T?) {
        success(msg, data)
        activity.dismissDialog()
    }

    override fun isShowToast(): Boolean {
        return showToast
    }

    /**
     * For example, code 700 removes both stored keys and starts MainActivity asking for login,
     * while code 404 goes only to super.onError. No caller error callback exists here.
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
