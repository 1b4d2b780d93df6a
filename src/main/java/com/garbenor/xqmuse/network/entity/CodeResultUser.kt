/*
 * Holds one user's fields; each has a default, so any may be omitted.
 */
package com.garbenor.xqmuse.network.entity

data class CodeResultUser(
    val age: Int = 0,
    var avatar: String? = "",
    var id: String = "",
    val name: String = "",
    var participantType: Int = 0,
    val type: String = ""
)
