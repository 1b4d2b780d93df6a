/*
 * On click, posts EmptyEvent code 4, the same code as TaskOneClick.
 */
package com.garbenor.xqmuse.ui.tree

import android.view.View
import com.garbenor.xqmuse.utils.event.EmptyEvent
import org.greenrobot.eventbus.EventBus

internal object TaskTwoClick:View.OnClickListener {
    override fun onClick(v: View) {
        EventBus.getDefault().post(EmptyEvent(4))
    }
}
