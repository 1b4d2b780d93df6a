package com.garbenor.xqmuse.utils.pay

/**
 * 支付监听：微信支付回调（WXPayEntryActivity）通知最后加入的监听者。
 * Paying itself opens WeChat's mini-program (ThirdPayInfo.jumpToWx) or the Alipay URL in a browser;
 * no payment completes here, so orders stay unpaid.
 */
object PayUtil {
    val payListeners = ArrayList<PayListener>()

    fun addPayListener(l: PayListener) {
        payListeners.add(l)
    }

    fun removePayListener(l: PayListener) {
        payListeners.remove(l)
    }

    /** PayUtil registers no WeChat app of its own (jumpToWx makes its own IWXAPI), so there is nothing to release. */
    fun unregisterApp() {
    }
}
