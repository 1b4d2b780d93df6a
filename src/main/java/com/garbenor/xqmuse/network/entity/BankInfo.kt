/*
 * Holds bank card and holder details; only id is nullable, and it defaults to null.
 */
package com.garbenor.xqmuse.network.entity

data class BankInfo(
    val bankName: String,
    val cardNo: String,
    val cardholder: String,
    val cellPhone: String,
    val identityCard: String,
    val code: String,
    val id: String?= null
)
