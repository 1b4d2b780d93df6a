package com.garbenor.xqmuse.network.entity

/**
 * @Description: 礼品
 */
data class Gift(val coverUrl:String,val createTime:String,val energyValue:Int,val id:String,
                val code:String,val name:String,val receiveCount:Int,var receiveStatus:Int,
                val sortNum:Int,val status:Int,val uid:String,val worth:Double)
