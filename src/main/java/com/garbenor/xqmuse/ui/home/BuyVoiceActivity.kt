/*
 * Runs the checkout screen for an audio item: it takes a ConfirmOrder from the intent or fetches
 * one by id, fills the price and balance views, then on the buy button sends either a balance-only
 * request or a placed order with WeChat or Alipay. Both paths share the data field, which must be
 * filled by initView or getData before the buy button can act on real values. onResume calls
 * checkPayStatus, which queries the payment only while orderId is non-empty. onPaySuccess is the
 * single exit for a completed payment.
 */
package com.garbenor.xqmuse.ui.home

import android.app.Activity

import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.SpanBuilder

import com.garbenor.xqmuse.MainActivity
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.network.HttpManager
import com.garbenor.xqmuse.network.entity.ConfirmOrder
import com.garbenor.xqmuse.ui.TransparentStatusBarActivity
import com.garbenor.xqmuse.ui.course.PaySuccessActivity
import com.garbenor.xqmuse.utils.extention.clickDelay
import com.garbenor.xqmuse.utils.pay.PayListener

import kotlinx.android.synthetic.main.activity_buy_course.*

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class BuyVoiceActivity : TransparentStatusBarActivity(), PayListener {

    /**
     * Null until initView copies the intent order or getData's response arrives; before that every
     * price read falls back to "0.0".
     */
    var data: ConfirmOrder? = null

    /**
     * Defaults to true when the extra is absent; it is only passed on to PaySuccessActivity.
     */
    private val fromDetail by lazy {
        intent.getBooleanExtra("fromDetail", true)
    }
    private val id by lazy {
        intent.getStringExtra("id")
    }

    override fun setContentView(): Int {
        return R.layout.activity_buy_course
    }

    override fun initClick() {
        tv_buy_rule.clickDelay {
            RuleRequestAction(this)()
        }
        tv_action.setOnClickListener {
            if (cb_rule.isChecked) {
                // A price of zero counts as free and always goes to payBalance. For example, price
                // "25.0" with balance "30.0" and the balance option checked goes to payBalance.
                // With balance "10.0" the check fails, so the code falls through to the Alipay or
                // WeChat choice, and shows a toast if neither is checked.
                if ((data?.generalPrice ?: "0.0").toDouble() != 0.0) {
                    if (rb_balance.isChecked && (data?.balance
                                    ?: "0.0").toDouble() >= (data?.generalPrice ?: "0.0").toDouble())
                        payBalance()
                    else if (rb_ali.isChecked)
                        pay(2)
                    else if (rb_wx.isChecked)
                        pay(1)
                    else toast("请选择支付方式")
                } else {
                    //免费
                    payBalance()
                }

            } else {
                toast("请阅读并同意《购买协议》")
            }
        }
    }

    /**
     * 支付
     * way - 1：微信
     * 2：阿里
     */
    private fun pay(way: Int) {
        tv_action.isEnabled = false
        showDialog()
        // The third argument is 1 when the balance option is checked and 2 otherwise, so a balance
        // too small for the price can still be combined with the external way.
        HttpManager.placeOrder(
                1,
                way,
                if (rb_balance.isChecked) 1 else 2,
                null,
                null,
                data?.id ?: "",
                null,
                data?.orderId
        ).defaultScheduler().subscribe(PayRequestSubscriber(this, true, this, this, way, this))
    }

    /**
     * 纯余额支付
     */
    private fun payBalance() {
        // Disabled before the request so a second tap cannot send a duplicate order while the
        // dialog shows.
        tv_action.isEnabled = false
        showDialog()
        HttpManager.gvieCourse(data?.id ?: "", 1)
                .defaultScheduler()
                .subscribe(PayBalanceRequestSubscriber(this, true, this, this, this))
    }

    override fun initView() {
        // With an order from the intent the views are filled at once; without one the same views
        // are filled asynchronously by getData.
        val order = intent.getParcelableExtra<ConfirmOrder?>("data")
        if (order == null) {
            getData()
        } else {
            data = order
            // The intent order carries its price in amount. Copying it to generalPrice lets the
            // click handler and the views read one field on both paths.
            order.generalPrice = order.amount
            // The cancel button only appears for an order that already has an orderId.
            if (!order.orderId.isNullOrEmpty()) titleBar.addRightButton("取消订单", onClickListener = CancelOrderListener(order, this))
            // coverUrl may hold several comma-separated URLs; only the first is shown.
            iv_cover.setImageURI(order.coverUrl.split(",").firstOrNull())
            tv_title.text = order.title
            // size(0, 1, 11) resizes only the "¥" at index 0.
            tv_price.text = SpanBuilder("¥" + order.generalPrice).size(0, 1, 11).build()

            tv_money.text = SpanBuilder("¥" + order.generalPrice).size(0, 1, 11).build()
            tv_total.text = order.generalPrice
            val balance = "余额抵扣 当前可用 ¥" + order.balance
            // The range from 4 to the end skips the first four characters and styles the rest in
            // the smaller grey text.
            rb_balance.text = SpanBuilder(balance).size(4, balance.length, 11)
                    .color(this, 4, balance.length, R.color.textColor99)
                    .build()
            // The balance option starts checked only when a non-empty, non-zero balance was sent.
            rb_balance.isChecked = !order.balance.isNullOrEmpty() && order.balance.toDouble() != 0.0
            // For a free item the external payment buttons are disabled and dimmed, leaving the
            // balance path as the only one.
            if ((data?.generalPrice ?: "0.0").toDouble() == 0.0) {//免费
                rb_ali.isEnabled = false
                rb_wx.isEnabled = false
                rb_ali.alpha = 0.6f
                rb_wx.alpha = 0.6f
            }
        }
    }

    private fun getData() {
        HttpManager.confirmOrderVoice(id ?: "")
                .defaultScheduler()
                .subscribe(object : ResultDataSubscriber<ConfirmOrder>(this) {
                    override fun onSuccess(msg: String?, data: ConfirmOrder?) {
                        this@BuyVoiceActivity.data = data
                        data?.apply {
                            iv_cover.setImageURI(coverUrl.split(",").firstOrNull())
                            // This path shows meditationTitle, while the intent path shows title.
                            tv_title.text = meditationTitle
                            tv_price.text = SpanBuilder("¥" + generalPrice).size(0, 1, 11).build()
                            tv_money.text = SpanBuilder("¥" + generalPrice).size(0, 1, 11).build()
                            tv_total.text = generalPrice
                            val balance = "余额抵扣 当前可用 ¥" + this.balance
                            rb_balance.text = SpanBuilder(balance).size(4, balance.length, 11)
                                    .color(this@BuyVoiceActivity, 4, balance.length, R.color.textColor99)
                                    .build()
                            rb_balance.isChecked = !this.balance.isNullOrEmpty() && this.balance.toDouble() != 0.0
                        }
                        dismissDialog()
                    }

                    override fun isShowToast(): Boolean = true

                    override fun onError(code: Int, msg: String) {
                        // For codes 700, 401 and 501 the stored token and userId are removed and
                        // MainActivity is opened with isShowLogin. Any other code goes to the
                        // default error handling.
                        if (code == 700 || code == 401 || code == 501) {
                            SPUtils.instance().remove("token").remove("userId").apply()
                            startActivity<MainActivity>("isShowLogin" to true)
                        } else {
                            super.onError(code, msg)
                        }
                        dismissDialog()
                    }
                })
    }

    internal var orderId = ""
    private fun checkPayStatus() {
        // An empty orderId means there is nothing to query, so resuming the screen makes no
        // request.
        if (orderId.isNotEmpty()) {
            HttpManager.queryPayment(orderId)
                    .defaultScheduler()
                    .subscribe(object : ResultDataSubscriber<String>(this) {
                        override fun onSuccess(msg: String?, data: String?) {
                            // Only "succeeded" finishes the purchase; "failed" and "pending" only
                            // show a toast and leave the screen open.
                            when (data) {
                                "succeeded" -> {
                                    toast("支付成功")
                                    onPaySuccess()
                                }
                                "failed" -> toast("支付失败")
                                "pending" -> toast("未查询到支付结果，如已付款请忽略")
                            }
                            dismissDialog()
                        }

                        override fun isShowToast(): Boolean = true

                        override fun onError(code: Int, msg: String) {
                            if (code == 700 || code == 401 || code == 501) {
                                SPUtils.instance().remove("token").remove("userId").apply()
                                startActivity<MainActivity>("isShowLogin" to true)
                            } else {
                                super.onError(code, msg)
                            }
                            dismissDialog()
                        }
                    })
            // Cleared right after subscribing, so the next onResume does not query the same order
            // again.
            orderId = ""
        }
    }


    override fun onResume() {
        super.onResume()
        // Runs each time the activity returns to the foreground, including the first start.
        checkPayStatus()
    }

    override fun onPaySuccess() {
        // RESULT_OK is set before finish so the calling activity receives it.
        setResult(Activity.RESULT_OK)
        startActivity<PaySuccessActivity>("data" to data, "fromDetail" to fromDetail, "isAudio" to true)
        finish()
    }

    override fun onPayCancel() {

    }

    override fun onPayError(msg: String) {
    }
}
