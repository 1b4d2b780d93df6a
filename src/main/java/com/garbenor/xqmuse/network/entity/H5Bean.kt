/*
 * Holds content with an integer contentType and a string id.
 */
package com.garbenor.xqmuse.network.entity

data class H5Bean(
    val content: String,
    val contentType: Int,
    val id: String
)
