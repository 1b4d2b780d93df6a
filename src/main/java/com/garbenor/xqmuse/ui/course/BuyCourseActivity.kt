/*
 * Shows the checkout screen for buying a course, either for the user or, when the isSend extra is
 * true, as a gift to a chosen receiver. initView fills the title, price and balance from the
 * ConfirmOrder extra, and initClick checks the agreement, the receiver and the payment method. It
 * then routes either to a balance-only purchase or to placeOrder, whose result goes to a pay
 * subscriber. Each onResume calls checkPayStatus, which queries the stored orderId once; a
 * succeeded result leads to onPaySuccess, which sets RESULT_OK, opens PaySuccessActivity and
 * finishes.
 */
package com.garbenor.xqmuse.ui.course

import android.app.Activity

import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.SpanBuilder
import cn.sinata.xldutils.visible

import com.garbenor.xqmuse.MainActivity
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.network.HttpManager
import com.garbenor.xqmuse.network.entity.ConfirmOrder
import com.garbenor.xqmuse.ui.TransparentStatusBarActivity
import com.garbenor.xqmuse.utils.extention.clickDelay
import com.garbenor.xqmuse.utils.pay.PayListener

import kotlinx.android.synthetic.main.activity_buy_course.*

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class BuyCourseActivity : TransparentStatusBarActivity(), PayListener {

    /**
     * These extras are read lazily on first access, so they are only valid once the intent is set.
     * fromDetail defaults to true when absent.
     */
    private val isSend by lazy { intent.getBooleanExtra("isSend", false) }
    private val fromDetail by lazy { intent.getBooleanExtra("fromDetail", true) }
    private val data: ConfirmOrder? by lazy { intent.getParcelableExtra<ConfirmOrder>("data") }

    override fun setContentView(): Int = R.layout.activity_buy_course

    /**
     * This is the gift receiver's id, set from outside this file. Buying while isSend is true
     * needs it to be non-empty.
     */
    var receiveId: String? = null

    override fun initClick() {
        tv_search.setOnClickListener(ReceiverSearchListener(this))
        tv_invite.setOnClickListener(InviteShareListener(this))
        tv_buy_rule.clickDelay(BuyRuleAction(this))
        tv_action.setOnClickListener {
            if (cb_rule.isChecked) {
                if (isSend && receiveId.isNullOrEmpty()) {
                    toast("赠送好友不能为空")
                    return@setOnClickListener
                }
                // Null balance or price counts as "0.0". For example, balance "50.0" with price
                // "30.0" pays from the balance alone. Balance "10.0" with price "30.0" falls
                // through to Alipay or WeChat, and placeOrder still gets the balance flag.
                if (rb_balance.isChecked && (data?.balance ?: "0.0").toDouble() >= (data?.generalPrice ?: "0.0").toDouble()) {
                    payBalance()
                    return@setOnClickListener
                }
                when {
                    rb_ali.isChecked -> pay(2)
                    rb_wx.isChecked -> pay(1)
                    else -> toast("请选择支付方式")
                }

            } else
                toast("请阅读并同意《购买协议》")
        }
    }

    private fun pay(way: Int) {
        tv_action.isEnabled = false
        showDialog()
        //1代表微信支付，2代表支付宝支付
        HttpManager.placeOrder(
            2,
            way,
            if (rb_balance.isChecked) 1 else 2,
            null,
            receiveId,
            data?.id ?: "",
            null,
            data?.orderId
        )
            .defaultScheduler()
            .subscribe(CoursePaySubscriber(this, true, this, this, way, this))
    }

    /**
     * This path places no third-party order; the course is bought through gvieCourse with
     * receiveId, so the same call serves self-purchase and gifting.
     */
    private fun payBalance() {
        tv_action.isEnabled = false
        showDialog()
        HttpManager.gvieCourse(data?.id ?: "", 2, receiveId)
            .defaultScheduler()
            .subscribe(CourseBalancePaySubscriber(this, true, this, this, this))
    }


    override fun initView() {
        if (isSend)
            visible(cl_send)
        data?.apply {
            if (!orderId.isNullOrEmpty()) {
                titleBar.addRightButton(
                    "取消订单",
                    onClickListener = CancelCourseOrderListener(this, this@BuyCourseActivity)
                )
            }
            if (generalPrice.isNullOrEmpty())
                generalPrice = if (amount.isNullOrEmpty()) "0.0" else amount
            iv_cover.setImageURI(coverUrl)
            tv_title.text = courseTitle ?: title
            tv_teacher.text = "导师 $tutor"
            tv_price.text = SpanBuilder("¥$generalPrice").size(0, 1, 11).build()
            tv_money.text = SpanBuilder("¥$generalPrice").size(0, 1, 11).build()
            tv_total.text = generalPrice

            val preText = "余额抵扣 当前可用 ¥$balance"
            rb_balance.text = SpanBuilder(preText)
                .size(4, preText.length, 11)
                .color(this@BuyCourseActivity, 4, preText.length, R.color.textColor99)
                .build()
            // The box starts checked only for a non-zero balance. "0" parses to 0.0 and leaves it
            // unchecked, while "12.5" checks it.
            rb_balance.isChecked = !balance.isNullOrEmpty() && balance.toDouble() != 0.0
            // For a free order only the balance route stays usable, because the Alipay and WeChat
            // buttons are disabled and dimmed.
            if ((data?.generalPrice ?: "0.0").toDouble() == 0.0) {
                rb_ali.isEnabled = false
                rb_wx.isEnabled = false
                rb_ali.alpha = 0.6f
                rb_wx.alpha = 0.6f
            }
        }

    }

    /**
     * This is the order id awaiting a status check. It is visible module-wide so another class can
     * set it before this screen resumes.
     */
    internal var orderId: String = ""

    private fun checkPayStatus() {
        // Nothing is queried until an order id has been stored.
        if (orderId.isNullOrEmpty())   return
        HttpManager.queryPayment(orderId).defaultScheduler()
            .subscribe(object : ResultDataSubscriber<String>(this) {
                override fun isShowToast(): Boolean = true

                override fun onSuccess(msg: String?, data: String?) {
                    // Any other status gives no toast, but the dialog is still dismissed below.
                    when (data) {
                        "pending" -> toast("未查询到支付结果，如已付款请忽略")
                        "succeeded" -> {
                            toast("支付成功")
                            onPaySuccess()
                        }
                        "failed" -> toast("支付失败")
                    }
                    dismissDialog()
                }

                override fun onError(code: Int, msg: String) {
                    // For these codes the stored token and userId are removed and MainActivity is
                    // opened with the login flag. Other codes fall back to the default error
                    // handling.
                    if (code == 700 || code == 401 || code == 501) {
                        SPUtils.instance().remove("token").remove("userId").apply()
                        startActivity<MainActivity>("isShowLogin" to true)
                    } else super.onError(code, msg)
                    dismissDialog()
                }
            })
        // The id is cleared as soon as the query is subscribed, so later resumes skip the check
        // until a new id is stored.
        orderId = ""
    }

    /**
     * Checking here catches the user returning from an external payment app.
     */
    override fun onResume() {
        super.onResume()
        checkPayStatus()
    }

    /**
     * RESULT_OK lets the caller react to the purchase. finish then removes this screen, so it does
     * not stay behind PaySuccessActivity.
     */
    override fun onPaySuccess() {
        setResult(Activity.RESULT_OK)
        startActivity<PaySuccessActivity>("data" to data, "fromDetail" to fromDetail)
        finish()
    }

    override fun onPayCancel() {

    }

    override fun onPayError(msg: String) {

    }

}
