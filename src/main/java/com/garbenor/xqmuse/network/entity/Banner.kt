/*
 * Holds one banner entry read from JSON with Gson, where the keys jumpPage and imageUrl fill
 * jumpUrl and url.
 */
package com.garbenor.xqmuse.network.entity

import android.content.Context
import com.google.gson.annotations.SerializedName

/**
 * Every property has a default, so Kotlin can build an instance with no arguments; name, model,
 * height and width are var and can change after creation.
 */
data class Banner(
    val id: Int = 0,
    val insertTime: String = "",
    val jumpType: Int = 0,
    @SerializedName("jumpPage")
    val jumpUrl: String = "",
    val sort: Int = 0,
    val isOpen: Int = 0,
    val type: String = "",
    val modelName: String = "",
    var name: String = "",
    var model: String = "",
    val page: String = "",
    val turnId: String = "",
    val typeId: String = "",
    val content: String = "",
    val title: String = "",
    val courseId: String = "",
    val buttonImage: String = "",
    val pageName: String = "",
    var height: Int = 0,
    var width: Int = 0,
    @SerializedName("imageUrl")
    val url: String = "",
    val backgroundImage: String = ""
) {
    //跳页
    fun jumpPage(context: Context) {
    }
}
