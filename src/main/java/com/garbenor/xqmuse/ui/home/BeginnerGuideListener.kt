/*
 * On each click, fetches an H5 entry with getH5(4) and hands the reply to a
 * BeginnerGuideSubscriber. The home fragment is passed as both its owner and its request helper.
 */
package com.garbenor.xqmuse.ui.home

import android.view.View
import cn.sinata.xldutils.defaultScheduler
import com.garbenor.xqmuse.network.HttpManager

internal class BeginnerGuideListener(val fragment: HomeFragment) :
    View.OnClickListener {

    override fun onClick(view: View?) {
        HttpManager.getH5(4)
            .defaultScheduler()
            .subscribe(
                BeginnerGuideSubscriber(
                    fragment,
                    true,
                    fragment,
                    this
                )
            )
    }

}
