/*
 * Subscriber that hands a successful result's message and data to success and then dismisses the
 * activity's dialog. The base class receives helper, while activity is used for the dialog and for
 * navigation.
 */
package com.garbenor.xqmuse.network

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils

import com.garbenor.xqmuse.MainActivity

import org.jetbrains.anko.startActivity

class RequestSubscriber<T> constructor(val success: (String?, T?) -> Unit, val activity: BaseActivity, val showToast: Boolean, helper: RequestHelper) : ResultDataSubscriber<T>(helper) {
    override fun onSuccess(msg: String?, data: T?) {
        success(msg, data)
        activity.dismissDialog()
    }

    override fun isShowToast(): Boolean {
        return showToast
    }

    /**
     * Codes 700, 401 and 501 clear "token" and "userId" and open MainActivity with
     * isShowLogin=true, skipping super.onError. The dialog is dismissed after either branch.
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
