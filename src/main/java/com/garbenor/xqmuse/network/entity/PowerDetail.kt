/*
 * Records one energy value change with its type, amount, reason, time, name and phone.
 */
package com.garbenor.xqmuse.network.entity

data class PowerDetail(
    val changeType: Int,
    val createTime: String,
    val energyValue: Int,
    val id: String,
    val name: String,
    val phone: String,
    val reason: String
)
