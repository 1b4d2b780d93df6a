/*
 * Groups a MySiteData payload with shop name, address, site type, name and an untyped id list.
 */
package com.garbenor.xqmuse.network.entity

data class MySite(
    val data: MySiteData,
    val shopName: String,
    val shopAddress: String,
    val siteType: String,
    val name: String,
    val ids: List<Any>
)
