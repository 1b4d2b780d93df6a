// Stand-in for the NetEase Yidun one-tap login SDK (com.netease.nis.quicklogin), not served by any
// registry: only the members this app and the first-commit quicklogin files call.
package com.netease.nis.quicklogin.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.media.MediaPlayer
import android.util.AttributeSet
import android.widget.VideoView

/** Background video of the login page, looped, with a picture shown until its first frame. */
class PlayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : VideoView(context, attrs) {

    fun setLoadingImageResId(drawable: Drawable?) {
        background = drawable
    }

    fun setLoadingImageResId(resId: Int) {
        setLoadingImageResId(if (resId != 0) context.getDrawable(resId) else null)
    }

    fun startPlay() {
        setOnPreparedListener { player -> player.isLooping = true }
        setOnInfoListener { _, what, _ ->
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                background = null
            }
            false
        }
        start()
    }
}
