package com.garbenor.xqmuse.network.entity

/**
 * 冥想的提问列表
 */
data class VoiceCommentBean(
    val list: List<Comment>?,
    val total: Int
)
