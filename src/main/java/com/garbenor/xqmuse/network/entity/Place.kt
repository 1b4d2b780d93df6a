/*
 * Holds one venue's data: address, hours, contact, image URLs, latitude and longitude, distance,
 * listing status, sort order and create and update audit fields.
 */
package com.garbenor.xqmuse.network.entity

data class Place(
    val address: String,
    val addressDetail: String,
    val briefIntroduction: String,
    val businessHours: String,
    val contactNumber: String,
    val coverUrl: String,
    val createBy: String,
    val createTime: String,
    val detailBannerUrl: String,
    val distance: Double,
    val hallName: String,
    val id: String,
    val latitude: Double,
    val listingStatus: Int,
    val longitude: Double,
    val sortNum: Int,
    val updateBy: String,
    val updateTime: String
)
