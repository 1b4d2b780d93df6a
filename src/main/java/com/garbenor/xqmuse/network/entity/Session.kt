/*
 * Holds one session's validity, name, counts and id, all as strings.
 */
package com.garbenor.xqmuse.network.entity

data class Session(
    val periodOfValidity: String,
    val sessionName: String,
    val totalNums: String,
    val deductedNums: String,
    val remainingNums: String,
    val sessionid: String,
)
