/*
 * Holds a single share code string as an immutable data value.
 */
package com.garbenor.xqmuse.network.entity

data class OpenData(
    val shareCode: String
)
