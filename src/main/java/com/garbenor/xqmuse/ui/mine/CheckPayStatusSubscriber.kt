/*
 * Handles the server reply to the payment-status query that RechargeActivity.checkPayStatus
 * starts. The reply data is read as a status string, and each of three known statuses shows a
 * toast. "succeeded" also calls owner.onPaySuccess to finish the recharge flow. Error codes 401,
 * 501 and 700 clear the stored login and open MainActivity to ask for a login, and the loading
 * dialog is dismissed on both paths.
 */
package com.garbenor.xqmuse.ui.mine

import android.widget.Toast

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils

import com.garbenor.xqmuse.MainActivity

import org.jetbrains.anko.startActivity

class CheckPayStatusSubscriber(private val activity: BaseActivity,
                               private val showToast: Boolean,
                               helper: RequestHelper,
                               private val owner: RechargeActivity
) : ResultDataSubscriber<Any>(helper) {
    override fun onSuccess(msg: String?, data: Any?) {
        // The cast throws if data is non-null and not a String; any other status string shows no
        // toast but still dismisses the dialog.
        data as String?
        when(data){
            "succeeded"->{
                Toast.makeText(owner,"支付成功",Toast.LENGTH_SHORT).show()
                // onPaySuccess opens the success screen and finishes the owner, so it runs only
                // for "succeeded".
                owner.onPaySuccess()

            }
            "pending"->{
                Toast.makeText(owner,"未查询到支付结果，如已付款请忽略",Toast.LENGTH_SHORT).show()
            }
            "failed"->{
                Toast.makeText(owner,"支付失败",Toast.LENGTH_SHORT).show()
            }
        }
        activity.dismissDialog()
    }

    /**
     * Lets the caller choose whether the base subscriber shows its own toasts; both callers here
     * pass true.
     */
    override fun isShowToast(): Boolean {
        return showToast
    }

    override fun onError(code: Int, msg: String) {
        when(code) {
            // These codes are handled as a lost login: token and userId are removed from
            // preferences and MainActivity starts with isShowLogin = true instead of the base
            // handling.
            401, 501, 700 -> {
                SPUtils.instance().remove("token").remove("userId").apply()
                activity.startActivity<MainActivity>("isShowLogin" to true)
            }
            else->{
                super.onError(code, msg)
            }
        }
        activity.dismissDialog()
    }
}
