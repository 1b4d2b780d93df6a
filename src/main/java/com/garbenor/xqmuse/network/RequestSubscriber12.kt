/*
 * ResultDataSubscriber whose success path calls success(msg, data) before dismissing the
 * activity's dialog. isShowToast returns the constructor's showToast.
 */
package com.garbenor.xqmuse.network

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils

import com.garbenor.xqmuse.MainActivity

import org.jetbrains.anko.startActivity

class RequestSubscriber12<T> constructor(val success: (String?, T?) -> Unit, val activity: BaseActivity, val showToast: Boolean, helper: RequestHelper) : ResultDataSubscriber<T>(helper) {
    override fun onSuccess(msg: String?, data: T?) {
        success(msg, data)
        activity.dismissDialog()
    }

    override fun isShowToast(): Boolean {
        return showToast
    }

    /**
     * The session codes 700, 401 and 501 bypass super.onError: they clear "token" and "userId" and
     * start MainActivity with isShowLogin=true. Every path ends with dismissDialog.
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
