/*
 * On click, requests H5 content number 6 and hands the result to RuleSubscriber with the fragment
 * and this listener.
 */
package com.garbenor.xqmuse.ui.tree

import android.view.View
import cn.sinata.xldutils.defaultScheduler
import com.garbenor.xqmuse.network.HttpManager

class RuleClick(val treeFragment: TreeFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        HttpManager.getH5(6).defaultScheduler().subscribe(RuleSubscriber(treeFragment, true, treeFragment, this))
    }
}
