/*
 * Checks a payment order's status once a user-info request succeeds. With non-null data, it
 * queries the payment for the order id in the shared AtomicReference, then clears that id in
 * memory and under "orderId" in SPUtils. The nested subscriber shows a toast for each known status
 * and, on "succeeded", reports OpenInstall effect points built from the user info and the shared
 * price. Both error handlers treat codes 700, 401 and 501 by removing the stored token and userId
 * and restarting MainActivity with isShowLogin set to true.
 */
package com.garbenor.xqmuse

import android.widget.Toast
import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.fm.openinstall.OpenInstall
import com.garbenor.xqmuse.network.HttpManager
import com.garbenor.xqmuse.network.entity.MineInfo
import java.util.HashMap
import java.util.concurrent.atomic.AtomicReference
import org.jetbrains.anko.startActivity

class MainActivityCheckPayStateInlinedRequestClosure constructor(
        private val activity: BaseActivity,
        private val showToast: Boolean,
        helper: RequestHelper,
        private val mainActivity: MainActivity,
        private val orderId: AtomicReference<String?>,
        private val currentPrice: AtomicReference<Int?>
) : ResultDataSubscriber<MineInfo>(helper) {
    override fun onSuccess(msg: String?, data: MineInfo?) {
        data?.apply {
            HttpManager.queryPayment(orderId.get()!!).defaultScheduler().subscribe(object : ResultDataSubscriber<String>(mainActivity) {
                override fun onSuccess(msg: String?, data: String?) {
                    // A null status or any other string shows no toast but still dismisses the
                    // dialog.
                    when (data) {
                        "succeeded" -> {
                            Toast.makeText(mainActivity, "支付成功", Toast.LENGTH_SHORT).show()
                            val map = HashMap<String, String>()
                            map["user_id"] = this@apply.id
                            map["user_name"] = nickname
                            map["pay_type"] = "会员"
                            // currentPrice must be non-null by now; its Int value is widened to
                            // Long as the reported amount.
                            OpenInstall.reportEffectPoint("Paymenamount", currentPrice.get()!!.toLong(), map)
                            OpenInstall.reportEffectPoint("Subscriber", 1L)
                            // The default is false, so firstOrder is sent only if "isFirstPay" was
                            // stored as true. Writing false afterwards makes it fire once.
                            if (SPUtils.instance().getBoolean("isFirstPay", false)) {
                                OpenInstall.reportEffectPoint("firstOrder", 1L)
                                SPUtils.instance().put("isFirstPay", false).apply()
                            }
                        }
                        "pending" -> {
                            Toast.makeText(mainActivity, "未查询到支付结果，如已付款请忽略", Toast.LENGTH_SHORT).show()
                        }
                        "failed" -> {
                            Toast.makeText(mainActivity, "支付失败", Toast.LENGTH_SHORT).show()
                        }
                    }
                    mainActivity.dismissDialog()
                }

                override fun isShowToast() = false

                override fun onError(code: Int, msg: String) {
                    if (code == 700 || code == 401 || code == 501) {
                        SPUtils.instance().remove("token").remove("userId").apply()
                        mainActivity.startActivity<MainActivity>("isShowLogin" to true)
                    } else {
                        super.onError(code, msg)
                    }
                    mainActivity.dismissDialog()
                }
            })
            // This runs right after the query is sent, before its result arrives.
            orderId.set("")
            SPUtils.instance().put("orderId", orderId.get()).apply()
        }
        // Runs even when data is null, so the dialog closes on an empty success too.
        activity.dismissDialog()

    }

    override fun isShowToast() = showToast

    /**
     * Uses the same session-expiry codes as the nested handler but dismisses the outer activity's
     * dialog.
     */
    override fun onError(code: Int, msg: String) {
        if (code == 700 || code == 401 || code == 501) {
            SPUtils.instance().remove("token").remove("userId").apply()
            activity.startActivity<MainActivity>("isShowLogin" to true)
        } else {
            super.onError(code, msg)
        }
        activity.dismissDialog()
    }
}
