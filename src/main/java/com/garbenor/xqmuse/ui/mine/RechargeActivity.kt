/*
 * Screen where the user enters an amount, picks a payment way and places a recharge order.
 * Clicking tv_action validates the text and calls pay, whose PlaceOrderSubscriber stores orderId
 * and leaves the app to pay. When the activity resumes, checkPayStatus queries that order once,
 * and on success CheckPayStatusSubscriber calls onPaySuccess, which opens RechargeSucActivity and
 * finishes. The activity is registered with PayUtil as a PayListener from initView until
 * onDestroy.
 */
package com.garbenor.xqmuse.ui.mine

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.widget.Toast

import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.utils.myToast

import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.dialog.PayDialog
import com.garbenor.xqmuse.network.HttpManager
import com.garbenor.xqmuse.ui.TransparentStatusBarActivity
import com.garbenor.xqmuse.utils.NumberInputFilter
import com.garbenor.xqmuse.utils.event.EmptyEvent
import com.garbenor.xqmuse.utils.interfaces.StringCallback
import com.garbenor.xqmuse.utils.pay.PayListener
import com.garbenor.xqmuse.utils.pay.PayUtil

import kotlinx.android.synthetic.main.activity_recharge.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class RechargeActivity : TransparentStatusBarActivity() ,PayListener {

    /**
     * Payment errors and cancels from PayUtil are ignored here; the status query on resume reports
     * the outcome instead.
     */
    override fun onPayError(msg: String) {
    }

    override fun onPayCancel() {
    }

    /**
     * Kept so onPaySuccess can pass the last submitted amount to RechargeSucActivity.
     */
    private var money=0.00

    //微信1，支付宝2
    var way=2

    /**
     * Set by PlaceOrderSubscriber and cleared once queried, so each order is checked at most once.
     */
    var orderId = ""

    override fun setContentView(): Int {
        return R.layout.activity_recharge
    }

    override fun initClick() {
        tv_way.setOnClickListener {
            PayDialog.show(supportFragmentManager, object : StringCallback {
                override fun onResult(rst: String) {
                    // The dialog result becomes the way later passed to pay; "1" shows 微信 and
                    // anything else shows 支付宝.
                    way = rst.toInt()
                    tv_way.text = if (rst == "1") {
                        "微信"
                    } else {
                        "支付宝"
                    }
                }
            }, 0.0, false)
        }
        tv_action.onClick {
            val moneyText=et_money.text.toString()
            if (moneyText.isEmpty()){
                myToast("请填写充值金额")
                return@onClick
            }
            try {
                money=moneyText.toDouble()
                if (money==0.00){
                    myToast("充值金额不能为0")
                    return@onClick
                }
                pay(way,money)

            }catch (e:Exception){
                myToast("充值金额有误")
            }

        }
    }

    override fun initView() {
        PayUtil.addPayListener(this)
        et_money.filters= arrayOf(NumberInputFilter(Int.MAX_VALUE))
        // Starts dimmed because the field starts empty, and the watcher raises it to 1f once text
        // exists; the button stays clickable, so the empty check in initClick still applies.
        tv_action.alpha=0.5f
        et_money.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                tv_action.alpha= if (s==null || s.isEmpty()){
                    0.5f
                }else{
                    1f
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
    }

    //2=支付宝，1=微信
    private fun pay(payType: Int, money: Double) {
        // For example, payType 2 and money 12.5 give "支付宝充值12.50".
        val wayStr="${if (payType==1) "微信" else "支付宝"}充值${String.format("%.2f", money)}"
        Toast.makeText(this,wayStr, Toast.LENGTH_SHORT).show()
        // PlaceOrderSubscriber handles the reply, with this activity acting as dialog host,
        // request helper and owner.
        HttpManager.placeOrder(4,payType,2,money,null,null,null)
                .defaultScheduler()
                .subscribe(PlaceOrderSubscriber(this, true, this, this, payType))

    }

    private fun checkPayStatus() {
        if (orderId.isNotEmpty()){
            HttpManager.queryPayment(orderId)
            .defaultScheduler()
            .subscribe(CheckPayStatusSubscriber(this, true, this, this))
            // Cleared right after subscribing so a later onResume does not query the same order
            // again.
            orderId=""
        }
    }

    override fun onPaySuccess() {
        // Posts EmptyEvent(18) so EventBus subscribers elsewhere can react before this screen
        // closes.
        EventBus.getDefault().post(EmptyEvent(18))
        startActivity<RechargeSucActivity>("money" to money,"way" to way)
        // RESULT_OK tells the launching activity that the recharge succeeded.
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onResume() {
        super.onResume()
        // Returning from the payment app resumes this activity, which triggers the status query
        // for the pending order.
        checkPayStatus()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // On any OK result, the button is clicked again after 500 ms, which reruns validation and
        // pay with the current amount and way.
        if (resultCode== Activity.RESULT_OK){
            tv_action.postDelayed({
                tv_action.callOnClick()
            },500)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with addPayListener in initView.
        PayUtil.removePayListener(this)
        PayUtil.unregisterApp()
    }
}
