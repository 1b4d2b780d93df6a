package com.garbenor.xqmuse.network.entity

/**
 * 验证码校验结果
 */
data class VerifyBean(val successFlag: Boolean, val secret: String)
