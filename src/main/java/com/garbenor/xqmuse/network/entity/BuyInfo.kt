/*
 * Holds a purchase summary: an amount and count with their coupon and package lists.
 */
package com.garbenor.xqmuse.network.entity

data class BuyInfo(
    val amount: Double,
    val count: Int,
    val couponVOList: List<Coupon>,
    val id: String,
    val packageListVOList: List<PackageListVO>,
    val typeName: String
)
