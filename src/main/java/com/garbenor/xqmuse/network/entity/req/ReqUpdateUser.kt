package com.garbenor.xqmuse.network.entity.req

data class ReqUpdateUser(
    val birthday:String?,//生日
    val company:String?,//公司
    val education:String?,//学历
    val email:String?,//邮箱
    val gender:Int?,//性别
    val hometown:String?,//家乡
    val industry:String?,//行业
    val location:String?,//城市
    val nickname:String?,//昵称
    val occupation:String?,//职业
    val realname:String?,//姓名
    val signature:String?,//个性签名
)
