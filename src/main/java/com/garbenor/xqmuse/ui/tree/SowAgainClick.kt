/*
 * On click, calls HttpManager.restart and hands the result to SowAgainSubscriber. The subscriber
 * reaches the fragment again through this listener's owner to reload the tree.
 */
package com.garbenor.xqmuse.ui.tree

import android.view.View
import cn.sinata.xldutils.defaultScheduler
import com.garbenor.xqmuse.network.HttpManager

class SowAgainClick(val owner: TreeFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        HttpManager.restart()
            .defaultScheduler()
            .subscribe(
                SowAgainSubscriber(
                    fragment = owner,
                    showToast = true,
                    helper = owner,
                    listener = this
                )
            )
    }
}
