/*
 * Holds named content with a code, numeric id and type; every field has a default.
 */
package com.garbenor.xqmuse.network.entity

data class CommonData(
    val content: String = "",
    val name: String = "",
    val code: String = "",
    val id: Int = 0,
    val type: Int = 0
)
