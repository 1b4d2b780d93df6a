/*
 * Confirming the end prompt posts EmptyEvent(26), which MainActivity handles by stopping the
 * session; cancel does nothing.
 */
package com.garbenor.xqmuse

import com.garbenor.xqmuse.dialog.TipDialog
import com.garbenor.xqmuse.utils.event.EmptyEvent
import org.greenrobot.eventbus.EventBus

class EndThinkCallback() : TipDialog.OnClickCallback {
    override fun onOk() {
        EventBus.getDefault().post(EmptyEvent(26))
    }

    override fun onCancel() {
    }

}
