/*
 * When called as a function, it requests H5 content 5 and sends the reply to RuleSubscriber, with
 * the activity acting as the request helper.
 */
package com.garbenor.xqmuse.ui.home

import cn.sinata.xldutils.defaultScheduler
import com.garbenor.xqmuse.network.HttpManager

internal class RuleRequestAction(val activity: BuyVoiceActivity) : () -> Unit{

    override fun invoke() {
        requestRule()
    }

    private fun requestRule() {
        HttpManager.getH5(5).defaultScheduler().subscribe(RuleSubscriber(activity, true, activity, this))
    }
}
