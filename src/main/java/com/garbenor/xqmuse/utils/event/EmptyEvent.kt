/*
 * Event value holding only an integer code, compared by value.
 */
package com.garbenor.xqmuse.utils.event

data class EmptyEvent(
    val code: Int
)
