/*
 * Immutable record of one advertisement: name, position, image, button label, app id and its jump,
 * popup and type values.
 */
package com.garbenor.xqmuse.network.entity

data class AdBean(
    val adName: String,
    val adPosition: String,
    val adImage: String,
    val isJump: Int,
    val buttonName: String,
    val appId: String,
    val popupFlag: Int,
    val adType: Int,
    val adValue:String,
)
