/*
 * Wraps one page of wallet change records with pages and total counts.
 */
package com.garbenor.xqmuse.network.entity

data class WalletDetailBean(
    val list: List<WalletDetail>,
    val pages: Int,
    val total: Int
)
