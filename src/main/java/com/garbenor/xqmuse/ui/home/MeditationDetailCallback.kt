/*
 * Receives a string result, shows the loading dialog and requests meditation details for that
 * string. The reply goes to a MeditationDetailSubscriber bound to the home fragment.
 */
package com.garbenor.xqmuse.ui.home

import cn.sinata.xldutils.defaultScheduler

import com.garbenor.xqmuse.network.HttpManager
import com.garbenor.xqmuse.utils.interfaces.StringCallback

class MeditationDetailCallback(val fragment: HomeFragment) : StringCallback {
    override fun onResult(result: String) {
        fragment.showDialog()
        HttpManager.getMeditationDetails(result).defaultScheduler()
            .subscribe(MeditationDetailSubscriber(fragment, true, fragment, this))
    }
}
