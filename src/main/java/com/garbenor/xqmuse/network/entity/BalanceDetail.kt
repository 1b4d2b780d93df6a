/*
 * Holds one balance change entry: amount, change type, order number, payment time, remark and user
 * details.
 */
package com.garbenor.xqmuse.network.entity

data class BalanceDetail(
    val amount: Double,
    val avatar: String,
    val changeType: Int,
    val payOrderNo: String,
    val paymentTime: String,
    val remark: String,
    val type: String,
    val userName: String,
)
