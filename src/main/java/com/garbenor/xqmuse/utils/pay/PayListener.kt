/*
 * Callback for the three payment outcomes; only errors carry a message.
 */
package com.garbenor.xqmuse.utils.pay

/**
 * 支付结果回调
 */
interface PayListener {
    fun onPaySuccess()

    fun onPayError(msg: String)

    fun onPayCancel()
}
