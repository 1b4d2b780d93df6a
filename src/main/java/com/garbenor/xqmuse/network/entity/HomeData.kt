/*
 * Immutable holder for home data; only storeId is nullable, so callers must null-check it.
 */
package com.garbenor.xqmuse.network.entity

data class HomeData(
    val isVip: Int,
    val lat: String,
    val lon: String,
    val name: String,
    val phone: String,
    val province: String,
    val provinceCode: String,
    val city: String,
    val cityCode: String,
    val storeId: String?
)
