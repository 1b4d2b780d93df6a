/*
 * Handles the order created by VipBuyClick. It saves the order number and the price in hundredths
 * to SPUtils, then starts the payment. Choice 1 hands the pay info to jumpToWx. Any other choice
 * opens qrcodeUrl in a browser. Login-expired codes reset the stored login, other errors go to the
 * base handler, and the dialog closes on every path.
 */
package com.garbenor.xqmuse.ui.mine

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.garbenor.xqmuse.MainActivity
import com.garbenor.xqmuse.network.entity.ThirdPayInfo
import org.jetbrains.anko.browse
import org.jetbrains.anko.startActivity

class VipPlaceOrderSubscriber(private val baseActivity: BaseActivity,private val showToast:Boolean,helper: RequestHelper,private val vip:VipActivity,private val rst:String): ResultDataSubscriber<ThirdPayInfo>(helper){
    override fun onSuccess(msg: String?, data: ThirdPayInfo?) {
        data.apply {
            // A null body stores an empty order id.
            vip.orderId = this?.orderNo ?: ""
            SPUtils.instance().put("orderId", vip.orderId).apply()
            // Stored in hundredths, for example a currentPrice of 30 becomes 3000.
            SPUtils.instance().put("currentPrice", (vip.currentPrice*100).toInt()).apply()
            if (rst == "1") {
                // Null pay info skips this call without error.
                this?.jumpToWx(vip)
            } else {
                // A null body opens an empty url.
                vip.browse(this?.qrcodeUrl ?: "")
            }
        }
        baseActivity.dismissDialog()
    }

    override fun isShowToast(): Boolean {
        return showToast
    }

    override fun onError(code: Int, msg: String) {
        //登录失效，清除登录信息并回到首页登录
        if (code == 700 || code == 401 || code == 501){
            SPUtils.instance().remove("token").remove("userId").apply()
            baseActivity.startActivity<MainActivity>("isShowLogin" to true)
        }else{
            super.onError(code, msg)
        }
        baseActivity.dismissDialog()
    }
}
