/*
 * Binds each PowerDetail row of the energy history: reason, time, and a signed amount colored by
 * direction.
 */
package com.garbenor.xqmuse.ui.tree.adapter

import android.widget.TextView
import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.network.entity.PowerDetail
import org.jetbrains.anko.setTextColorResource

/**
 * 能量明细，changeType 1 增加，其他为扣除
 */
class PowerAdapter(list: ArrayList<PowerDetail>) : HFRecyclerAdapter<PowerDetail>(list, R.layout.item_power) {
    override fun onBind(holder: ViewHolder, position: Int, data: PowerDetail) {
        holder.setText(R.id.tv_reason, data.reason)
        holder.setText(R.id.tv_time, data.createTime)
        // The sign comes from changeType, not from the value. energyValue 10 with changeType 1
        // shows "+10" in colorRed, and with any other type shows "-10" in textColor.
        holder.setText(R.id.tv_power, "${if (data.changeType == 1) "+" else "-"}${data.energyValue}")
        holder.bind<TextView>(R.id.tv_power)
            .setTextColorResource(if (data.changeType == 1) R.color.colorRed else R.color.textColor)
    }
}
