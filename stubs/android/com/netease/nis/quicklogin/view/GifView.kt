// Stand-in for the NetEase Yidun one-tap login SDK (com.netease.nis.quicklogin), not served by any
// registry: only the members this app and the first-commit quicklogin files call.
package com.netease.nis.quicklogin.view

import android.content.Context
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ImageView

/** Background picture of the login page; an animated drawable is started. */
class GifView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ImageView(context, attrs) {

    init {
        scaleType = ScaleType.CENTER_CROP
    }

    fun setGifDrawable(drawable: Drawable?) {
        setImageDrawable(drawable)
        (drawable as? Animatable)?.start()
    }

    fun setGifResId(resId: Int) {
        setImageResource(resId)
        (drawable as? Animatable)?.start()
    }
}
