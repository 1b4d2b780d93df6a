package com.garbenor.xqmuse.network.entity

/**
 * @Description: 新手指导
 */
data class Guide(val answer:String,val id:Int,val isDelete:Int,val sort:String,val title:String)
