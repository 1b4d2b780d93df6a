/*
 * Handles the reply to placing a recharge order. The data is read as ThirdPayInfo, and its orderId
 * is stored on RechargeActivity so that onResume can later query the payment status. payType 1
 * hands off to WeChat, and any other value opens qrcodeUrl in a browser. Errors 401, 501 and 700
 * clear the login and reopen MainActivity for login.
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

class PlaceOrderSubscriber(private val activity: BaseActivity,
                            private val showToast: Boolean,
                            helper: RequestHelper,
                            private val owner: RechargeActivity,
                            private val payType: Int
) : ResultDataSubscriber<Any>(helper) {
    override fun onSuccess(msg: String?, data: Any?) {
        data as ThirdPayInfo?
        owner.orderId=data?.orderId?:""
        if (payType==1){//微信
            data?.jumpToWx(owner)
        }else{//支付宝
            // With null data this browses an empty string.
            owner.browse(data?.qrcodeUrl ?: "")
        }
        activity.dismissDialog()
    }

    override fun isShowToast(): Boolean {
        return showToast
    }

    override fun onError(code: Int, msg: String) {
        when(code) {
            401, 501, 700 -> {
                SPUtils.instance().remove("token").remove("userId").apply()
                activity.startActivity<MainActivity>("isShowLogin" to true)
            }
            else-> {
                super.onError(code, msg)
            }
        }
        activity.dismissDialog()
    }
}
