/*
 * Immutable data class wrapping a single non-null accessToken string.
 */
package com.garbenor.xqmuse.network.entity

data class LoginBean(
    val accessToken: String
)
