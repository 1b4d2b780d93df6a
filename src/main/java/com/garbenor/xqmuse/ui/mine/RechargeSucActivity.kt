/*
 * Shows a recharge confirmation: the amount and way come from the "money" and "way" extras set by
 * RechargeActivity.onPaySuccess, and the button just goes back.
 */
package com.garbenor.xqmuse.ui.mine

import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.ui.TransparentStatusBarActivity

import kotlinx.android.synthetic.main.activity_recharge_suc.*

class RechargeSucActivity : TransparentStatusBarActivity()  {

    override fun setContentView(): Int {
        return R.layout.activity_recharge_suc
    }

    override fun initClick() {
        tv_action.setOnClickListener {
            onBackPressed()
        }
    }

    override fun initView() {
        // For example, money 12.5 shows "¥12.50", and a missing extra shows "¥0.00".
        tv_money.text=String.format("¥%.2f",intent.getDoubleExtra("money",0.00))
        // Only way 1 reads as 微信支付; 2 or a missing extra (0) shows 支付宝.
        tv_way.text=if (intent.getIntExtra("way",0)==1) "微信支付" else "支付宝"
    }

}
