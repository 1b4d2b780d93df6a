/*
 * Plays the watering APNG once posted: it shows the animation in the water overlay, stops it after
 * two loops and clears the overlay when it ends.
 */
package com.garbenor.xqmuse.ui.tree

import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import com.github.penfeizhou.animation.apng.APNGDrawable
import com.garbenor.xqmuse.R

class WaterAnimRunnable(private val owner: TreeFragment,private val apngDrawable: APNGDrawable):Runnable {

    override fun run() {
        owner.requireView().findViewById<ImageView>(R.id.iv_water_anim).setImageDrawable(apngDrawable)
        apngDrawable.setLoopLimit(2)
        apngDrawable.registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
            override fun onAnimationEnd(drawable: Drawable?) {
                super.onAnimationEnd(drawable)
                // Resource 0 sets no image, so the overlay is empty again after the last loop.
                owner.requireView().findViewById<ImageView>(R.id.iv_water_anim).setImageResource(0)
            }
        })
    }
}
