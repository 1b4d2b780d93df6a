/*
 * When a banner item is clicked, shows the loading dialog and requests meditation details for the
 * privacy entry at the clicked position. The reply goes to a BannerDetailSubscriber.
 */
package com.garbenor.xqmuse.ui.home

import cn.sinata.xldutils.defaultScheduler

import com.garbenor.xqmuse.network.HttpManager
import com.youth.banner.listener.OnBannerListener

class PlanBannerListener(val fragment: HomeFragment) : OnBannerListener<Any> {

    override fun OnBannerClick(data: Any?, position: Int) {
        fragment.showDialog()
        // The data argument is ignored, so position must match an index in fragment.privacy or the
        // lookup throws.
        HttpManager.getMeditationDetails(fragment.privacy[position].id).defaultScheduler()
            .subscribe(
                BannerDetailSubscriber(
                    fragment,
                    true,
                    fragment, this
                )
            )
    }
}
