/*
 * Runs after a tree APNG is cached. On the UI thread it sets the decoded animation on iv_tree,
 * applies the loop limit and shows tv_again only once the tree level reaches 10.
 */
package com.garbenor.xqmuse.ui.tree

import android.widget.ImageView
import android.widget.TextView
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.visible
import com.github.penfeizhou.animation.apng.APNGDrawable
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.utils.interfaces.StringCallback

class TreeAnimCallback(private val owner: TreeFragment, private val resStr: String,
                       private val isLoop: Boolean) : StringCallback {
    override fun onResult(rst: String) {
        owner.requireActivity().runOnUiThread {
            val apngDrawable = APNGDrawable.fromFile(
                owner.getCachedFile(resStr)?.absolutePath
            )
            owner.requireView().findViewById<ImageView>(R.id.iv_tree).setImageDrawable(apngDrawable)
            // The limit is set after the drawable is attached: -1 when looping is asked for,
            // otherwise 1.
            apngDrawable.setLoopLimit(if (isLoop) -1 else 1)
            // Reads the level at callback time, so the level set by showGrowUpDialog counts. A
            // null tree counts as 0, which hides tv_again.
            if ((owner.tree?.treeLevelType ?: 0) >= 10) {
                owner.requireView().findViewById<TextView>(R.id.tv_again).visible()
            } else {
                owner.requireView().findViewById<TextView>(R.id.tv_again).gone()
            }
        }
    }
}
