/*
 * Click listener that asks for confirmation before cancelling, and keeps the order and activity
 * that the later callbacks read through it.
 */
package com.garbenor.xqmuse.ui.home

import android.view.View
import com.garbenor.xqmuse.dialog.TipDialog
import com.garbenor.xqmuse.network.entity.ConfirmOrder

internal class CancelOrderListener(val order: ConfirmOrder, val activity: BuyVoiceActivity) : View.OnClickListener{
    override fun onClick(v: View?) {
        TipDialog.show(activity.supportFragmentManager, "是否确认取消该订单?", CancelConfirmCallback(this))
    }
}
