/*
 * Calls HttpManager.sign only while a token is stored, with the result going to SignSubscriber.
 * Without a token it posts EmptyEvent code 38 and sends no request.
 */
package com.garbenor.xqmuse.ui.tree

import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.utils.SPUtils
import com.garbenor.xqmuse.network.HttpManager
import com.garbenor.xqmuse.utils.event.EmptyEvent
import org.greenrobot.eventbus.EventBus

class SignClick(val treeFragment: TreeFragment) :()->Unit{
    override fun invoke() {
        if(SPUtils.instance().getString("token").isNullOrEmpty()){
            // No request is made here. Code 38 is left to whichever subscriber handles it.
            EventBus.getDefault().post(EmptyEvent(38))
        }else {
            HttpManager.sign().defaultScheduler().subscribe(SignSubscriber(treeFragment, true, treeFragment, this))
        }
    }
}
