/*
 * Binds each Gift row of the energy exchange list: cover, name, energy cost, worth and an exchange
 * button.
 */
package com.garbenor.xqmuse.ui.tree.adapter

import android.widget.TextView
import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.network.entity.Gift

/**
 * 能量兑换礼品
 */
class GiftAdapter(list: ArrayList<Gift>) : HFRecyclerAdapter<Gift>(list, R.layout.item_gift) {
    override fun onBind(holder: ViewHolder, position: Int, data: Gift) {
        holder.bind<SimpleDraweeView>(R.id.iv_cover).setImageURI(data.coverUrl)
        holder.setText(R.id.tv_name, data.name)
        holder.setText(R.id.tv_power, "${data.energyValue}能量值")
        // Worth is shown with two decimals, so 12.5 becomes 价值¥12.50.
        holder.setText(R.id.tv_worth, String.format("价值¥%.2f", data.worth))
        // receiveStatus 2 未兑换，1 已兑换
        val action = holder.bind<TextView>(R.id.tv_action)
        // Any receiveStatus other than 2 disables the button and labels it as exchanged.
        action.isEnabled = data.receiveStatus == 2
        action.text = if (data.receiveStatus == 2) "立即兑换" else "已兑换"
    }
}
