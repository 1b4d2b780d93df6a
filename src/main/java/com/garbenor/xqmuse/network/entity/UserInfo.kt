package com.garbenor.xqmuse.network.entity

/**
 * 个人资料
 */
data class UserInfo(
    val id: String,
    val nickname: String?,
    var avatar: String?,
    val cellPhone: String?,
    var wxOpenId: String?,
    val wxName: String?,
    val realname: String?,
    val signature: String?,
    //1 男 2 女 3 保密
    var gender: Int?,
    var birthday: String?,
    val education: String?,
    val industry: String?,
    val company: String?,
    val occupation: String?,
    val location: String?,
    val hometown: String?,
    val email: String?
)
