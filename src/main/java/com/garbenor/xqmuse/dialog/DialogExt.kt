/*
 * Loads an image string into an ImageView through Glide. A null or empty string becomes empty
 * first, and a comma-separated string yields its second entry.
 */
package com.garbenor.xqmuse.dialog

import android.widget.ImageView
import com.bumptech.glide.Glide
import kotlin.collections.getOrNull

fun ImageView.load(url:String?){
    Glide.with(context).load(getImageUrl(url.pk())).into(this)
}

fun getImageUrl(url:String):String{
    return if(url.contains(",")){
        // For example, "x,y,z" gives "y". A comma guarantees at least two parts, so index 1
        // exists.
        url.split(",").getOrNull(1).toString()
    } else url
}

fun String?.pk(def:String = ""):String{
    return if(isNullOrEmpty()) def else this!!
}
