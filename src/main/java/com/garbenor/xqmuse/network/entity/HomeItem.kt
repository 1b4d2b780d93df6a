/*
 * Immutable record pairing a CommonItemBean with a MicroVideo; only time is nullable and needs a
 * check.
 */
package com.garbenor.xqmuse.network.entity

data class HomeItem(
    val clientMeditationVO: CommonItemBean,
    val endPlayTime: String,
    val id: String,
    val time: Int?,
    val imageUrl: String,
    val meditationId: String,
    val startPlayTime: String,
    val meditationVideo: MicroVideo,
    val isShow: Int
)
