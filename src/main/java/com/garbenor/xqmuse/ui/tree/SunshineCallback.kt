/*
 * Runs once the sunshine animation file is cached. It decodes the cached APNG on the UI thread and
 * sets it on iv_sunshine.
 */
package com.garbenor.xqmuse.ui.tree

import android.widget.ImageView
import com.github.penfeizhou.animation.apng.APNGDrawable
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.utils.Const
import com.garbenor.xqmuse.utils.interfaces.StringCallback

class SunshineCallback(private val owner: TreeFragment): StringCallback {
    override fun onResult(rst: String) {
        owner.requireActivity().runOnUiThread {
            owner.requireView().findViewById<ImageView>(R.id.iv_sunshine).setImageDrawable(
                APNGDrawable.fromFile(
                    owner.getCachedFile(Const.APNG_TREE.SUNSHINE)?.absolutePath
                )
            )
        }
    }
}
