/*
 * Sends the cancel request for the order held by CancelOrderListener once the user confirms the tip
 * dialog; choosing cancel sends nothing.
 */
package com.garbenor.xqmuse.ui.home

import cn.sinata.xldutils.defaultScheduler
import com.garbenor.xqmuse.dialog.TipDialog
import com.garbenor.xqmuse.network.HttpManager

internal class CancelConfirmCallback(val owner: CancelOrderListener) : TipDialog.OnClickCallback{
    override fun onOk() {
        HttpManager.cancel(owner.order.orderId).defaultScheduler().subscribe(CancelOrderSubscriber(owner.activity, true, owner.activity, this))
    }

    override fun onCancel() {
    }
}
