/*
 * Event value pairing an integer code with an integer, compared by value.
 */
package com.garbenor.xqmuse.utils.event

data class IntEvent(
    val code: Int,
    val i: Int
)
