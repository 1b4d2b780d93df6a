/*
 * Holds one item's read-only values in a Kotlin data class, so its equals, hashCode, toString and
 * copy are generated from all seventeen constructor properties.
 */
package com.garbenor.xqmuse.network.entity

/**
 * The price and id are typed as String, while the counts and codes are Int; no property is
 * nullable.
 */
data class CommonItemBean(
    val backgroundUrl: String,
    val cateId: String,
    val generalPrice: String,
    val chargeType: Int,
    val coverDescription: String,
    val coverUrl: String,
    val detailDescription: String,
    val favoriteCount: Int,
    val iconUrl: String,
    val id: String,
    val listingStatus: Int,
    val meditationTitle: String,
    val realLearnedNum: Int,
    val sanskrit: Int,
    val sortNum: Int,
    val tutorAudioUrl: String,
    val virtualLearnedNum: Int
)
