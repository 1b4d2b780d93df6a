/*
 * Holds a post's text, media, author and counts; likeCount, isLike, isExpand and isMine are
 * mutable, the last two defaulting to false.
 */
package com.garbenor.xqmuse.network.entity

data class Dynamic (
    val clockIn:String,
    val comment:Int,
    val commentList:String,
    val content:String,
    val coverImage:String,
    val headImg:String,
    val id:String,
    val img:String,
    val insertTime:String,
    val isDelete:Int,
    val isTop:Int,
    var likeCount:Int,
    var isLike:String,
    val title:String,
    val userId:String,
    val userName:String,
    val video:String,
    var isExpand:Boolean = false,
    var isMine:Boolean = false
)
