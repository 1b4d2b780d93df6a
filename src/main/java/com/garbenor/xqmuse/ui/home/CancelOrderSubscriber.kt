/*
 * Handles the cancel-order reply that starts in CancelOrderListener and CancelConfirmCallback. On
 * success it shows a toast, sets RESULT_OK and closes the buy screen. A session error clears the
 * stored token and userId and reopens MainActivity with login shown. Other errors go to the base
 * handler, and the loading dialog is dismissed in every case.
 */
package com.garbenor.xqmuse.ui.home

import android.app.Activity
import android.widget.Toast
import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.garbenor.xqmuse.MainActivity
import org.jetbrains.anko.startActivity

internal class CancelOrderSubscriber(val activity: BaseActivity, val showToast: Boolean, helper: RequestHelper, val owner: CancelConfirmCallback) : ResultDataSubscriber<Any>(helper){
    override fun isShowToast(): Boolean = showToast
    override fun onSuccess(msg: String?, data: Any?) {
        Toast.makeText(owner.owner.activity, "取消成功", Toast.LENGTH_SHORT).show()
        owner.owner.activity.let {
            // The result is set before finish so the calling screen receives RESULT_OK.
            it.setResult(Activity.RESULT_OK)
            it.finish()
        }
        activity.dismissDialog()
    }
    override fun onError(code: Int, msg: String) {
        when(code) {
            // Session no longer valid: drop credentials and go back to login
            401, 501, 700 -> {
                SPUtils.instance().remove("token").remove("userId").apply()
                activity.startActivity<MainActivity>("isShowLogin" to true)
            }
            else -> {
                super.onError(code, msg)
            }
        }
        activity.dismissDialog()
    }
}
