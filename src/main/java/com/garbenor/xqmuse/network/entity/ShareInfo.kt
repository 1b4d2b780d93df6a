/*
 * Holds share data: poster, integer proportion, QR code and rules text.
 */
package com.garbenor.xqmuse.network.entity

data class ShareInfo(
    val poster: String,
    val proportion: Int,
    val qrCode: String,
    val rules: String
)
