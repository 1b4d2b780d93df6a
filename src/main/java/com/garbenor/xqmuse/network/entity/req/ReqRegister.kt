package com.garbenor.xqmuse.network.entity.req

/**
 *  描述 ：注册请求field
 */
data class ReqRegister(val captcha:String,val cellPhone:String,val password:String,val inviteUserId:String)
