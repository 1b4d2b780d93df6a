package com.garbenor.xqmuse.network.entity.req

/**
 * Des：微信登录后，未绑定微信时，传递手机号和验证码
 * 需要传的参数如下loginType、cellPhone、captcha、wxOrAppleId
 */
data class ReqBindWxPhone(val captcha:String,val cellPhone: String,val wxOrAppleId:String, val loginType: Int = 1)


//loginType=1 时，微信登录时绑定微信手机号
