/*
 * Holds a wallet's balance, income and recharge totals as Double amounts.
 */
package com.garbenor.xqmuse.network.entity

data class WalletBean(
    val balance: Double,
    val income: Double,
    val recharge: Double
)
