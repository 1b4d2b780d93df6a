/*
 * Holds one comment with its author, text, likes and reply; only like can be reassigned.
 */
package com.garbenor.xqmuse.network.entity

data class Comment(
    val appUserId: String,
    val avatar: String,
    val content: String,
    val id: String,
    var like: Int,
    val likeCount: Int,
    val nickname: String,
    val publishTime: String,
    val replyContent: String,
    val replyTime: String
)
