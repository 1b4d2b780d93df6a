package com.garbenor.xqmuse.network.entity

/**
 * 启动屏广告
 *
 */
data class QiDongAdBean(
    val adName: String,//广告名称
    val adPosition: String,//广告位置
    val adImage: String,//广告图片OSS访问地址
    val isJump: Int,//0:不跳转,1:跳转链接,2:跳转路由,3:跳转小程序
    val externalLink: String,//链接跳转
    val appId: String,//应用的AppId
    val popupFlag: Int,//是否有弹窗:0:否 1:是
    val adType: Int,//类型（1:web,2:小程序）
    val adValue: String
)
