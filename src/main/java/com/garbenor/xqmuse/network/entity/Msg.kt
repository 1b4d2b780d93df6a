package com.garbenor.xqmuse.network.entity

/**
 * 消息列表项
 */
data class Msg(
    val id: String,
    //2 回复消息，其他为系统通知
    val noticeType: Int,
    val title: String,
    //1 未读
    var readStatus: Int,
    val createTime: String,
    val content: String
)
