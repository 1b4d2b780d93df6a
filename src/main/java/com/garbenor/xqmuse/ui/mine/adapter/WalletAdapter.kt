/*
 * Binds wallet history rows, showing the reason, the time and a signed amount. The sign and colour
 * both come from changeType: 1 gets a plus sign and red text, and any other value gets a minus
 * sign and the normal text colour.
 */
package com.garbenor.xqmuse.ui.mine.adapter

import android.widget.TextView

import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder

import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.network.entity.WalletDetail

import org.jetbrains.anko.setTextColorResource

class WalletAdapter(list: ArrayList<WalletDetail>) :
    HFRecyclerAdapter<WalletDetail>(list, R.layout.item_wallet) {
    override fun onBind(holder: ViewHolder, position: Int, data: WalletDetail) {
        holder.setText(R.id.tv_reason, data.reason)
        holder.setText(R.id.tv_time, data.createTime)
        // With changeType 1 and an amount of 12.5, this shows "+12.50"; `%.2f` needs a numeric
        // amount.
        holder.setText(
            R.id.tv_amount,
            String.format("%s%.2f", if (data.changeType == 1) "+" else "-", data.amount)
        )
        holder.bind<TextView>(R.id.tv_amount)
            .setTextColorResource(if (data.changeType == 1) R.color.colorRed else R.color.textColor)
    }
}
