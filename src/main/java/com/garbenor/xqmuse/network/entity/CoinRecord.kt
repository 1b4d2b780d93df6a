/*
 * Holds one coin record: amount, name and time, all kept as strings.
 */
package com.garbenor.xqmuse.network.entity

data class CoinRecord(
    val consumeAmount: String,
    val consumeName: String,
    val consumeTime: String
)
