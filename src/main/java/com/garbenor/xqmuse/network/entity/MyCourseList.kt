/*
 * Every field has a default (zero or empty name), so any can be omitted, and Serializable allows
 * Java serialization.
 */
package com.garbenor.xqmuse.network.entity

import java.io.Serializable

data class MyCourseList(
    val courseNum: Int = 0,
    val id: Long = 0,
    val name: String = ""
):Serializable
