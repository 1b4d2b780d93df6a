/*
 * Data holder for login request fields, each nullable, including a WeChat open ID.
 */
package com.garbenor.xqmuse.network.entity.req

data class ReqWxLogin(
    val device:String?,
    val headImgUrl:String?,
    val nickname:String?,
    val sex:Int?,
    val wxOpenId:String?
)
