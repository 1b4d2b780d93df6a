/*
 * Immutable record of level values, all non-null, compared by value as a data class.
 */
package com.garbenor.xqmuse.network.entity

data class LevelBean(
    val content: String,
    val differenceLevel: Int,
    val growthValue: Int,
    val level: Int,
    val levelIcon: String,
    val levelName: String,
    val nextLevel: Int
)
