/*
 * Carries an order's third-party payment details and can open a WeChat mini program for it through
 * the WeChat OpenSDK.
 */
package com.garbenor.xqmuse.network.entity

import android.content.Context

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory

data class ThirdPayInfo(
    val id: String,
    val orderId: String,
    val path: String,
    val payAmt: String,
    val payInfo: String,
    val appId: String,
    val orderNo: String,
    val orgId: String,
    val qrcodeUrl: String,
    val zeroFlag: Int,
) {
    fun jumpToWx(context: Context) {
        val licenseApi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID")
        val req = WXLaunchMiniProgram.Req()
        // orgId serves as the user name of the target mini program, while path picks the page
        // inside it.
        req.userName = orgId
        req.path = path//拉起小程序页面的可带参路径
        req.miniprogramType = 0
        licenseApi.sendReq(req)
    }
}
