/*
 * Holds one record's amount, time, reason, state and type, all as strings.
 */
package com.garbenor.xqmuse.network.entity

data class Detail(
    val amount: String,
    val insertTime: String,
    val reason: String,
    val state: String,
    val type: String
)
