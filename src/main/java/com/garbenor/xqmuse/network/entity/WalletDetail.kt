/*
 * One wallet change record with amount, type code, time, id and reason.
 */
package com.garbenor.xqmuse.network.entity

data class WalletDetail(
    val amount: Double,
    val changeType: Int,
    val createTime: String,
    val id: String,
    val reason: String
)
