/*
 * Lets a level-up TreeTipDialog close only after its audio ends. Only onFinishPlay acts, by
 * calling canDismiss, and every other status callback is empty.
 */
package com.garbenor.xqmuse.ui.tree

import com.garbenor.xqmuse.dialog.TreeTipDialog
import com.garbenor.xqmuse.utils.AudioUtils

class GrowUpAudioListener(private val dialog: TreeTipDialog):AudioUtils.OnAudioStatusUpdateListener {
    override fun onStop(filePath: String?) {
    }

    override fun onStartPlay() {
    }

    override fun onFinishPlay() {
        dialog.canDismiss()
    }

    override fun onGetDuration(duration: Int) {
    }

    override fun onUpdate(db: Double, time: Long) {
    }
}
