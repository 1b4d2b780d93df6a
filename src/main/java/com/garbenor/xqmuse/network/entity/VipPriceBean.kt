package com.garbenor.xqmuse.network.entity

/**
 * 会员价格
 */
data class VipPriceBean(val monthlyVip: Double, val quarterlyVip: Double, val annualVip: Double)
