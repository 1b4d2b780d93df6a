/*
 * Loads an image URL into an ImageView with Glide, tied to the given context's lifecycle.
 */
package com.garbenor.xqmuse.utils.glide

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide

/**
 * Glide 加载图片
 */
object GlideUtil {

    /** placeholder 为 0 时不设占位图 */
    fun load(context: Context, url: String?, imageView: ImageView, placeholder: Int) {
        val request = Glide.with(context).load(url)
        // The placeholder is also shown when loading fails.
        if (placeholder != 0) request.placeholder(placeholder).error(placeholder).into(imageView)
        else request.into(imageView)
    }
}
