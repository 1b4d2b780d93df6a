package com.garbenor.xqmuse.network.entity

/**
 *  描述 ：微信登录接登录口返回数据
 */
data class WxLoginBean(val bindStatus: Int, val accessToken: String)
