package com.garbenor.xqmuse.ui.tree

import android.view.View
import cn.sinata.xldutils.defaultScheduler
import com.garbenor.xqmuse.network.HttpManager

class TreeFragmentOnFirstVisibleToUserClosure8(val owner: TreeFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        HttpManager.restart()
            .defaultScheduler()
            .subscribe(
                TreeFragmentOnFirstVisibleToUser8RequestSubscriber(
                    fragment = owner,
                    showToast = true,
                    helper = owner,
                    owner = this
                )
            )
    }
}
