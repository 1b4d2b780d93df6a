/*
 * Holds one background music entry: audio file and name, id, image URL and back URL.
 */
package com.garbenor.xqmuse.network.entity

data class BGMBean(
    val audioFile: String,
    val audioFileName: String,
    val id: String,
    val imageUrl: String,
    val backUrl: String,
)
