package com.garbenor.xqmuse.network.entity

/**
 *
 *添加收货人实体
 */
data class ReceiverBean(
    val address: String,//地址
    val city: String, //城市
    val cityCode: String,//城市编码
    val province: String,//省
    val provinceCode: String,//省编码
    val recipient: String,//收货人
    val recipientPhone: String//电话
)
