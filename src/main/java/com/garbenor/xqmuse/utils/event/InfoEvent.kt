/*
 * Event value pairing an integer code with a string, compared by value.
 */
package com.garbenor.xqmuse.utils.event

data class InfoEvent(
    val code: Int,
    val info: String
)
