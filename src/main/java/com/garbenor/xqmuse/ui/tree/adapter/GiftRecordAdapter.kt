/*
 * Binds each exchanged Gift in the record list: cover, name, energy spent, exchange code, and the
 * creation time as the server sent it.
 */
package com.garbenor.xqmuse.ui.tree.adapter

import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.network.entity.Gift

/**
 * 兑换记录
 */
class GiftRecordAdapter(list: ArrayList<Gift>) : HFRecyclerAdapter<Gift>(list, R.layout.item_gift_record) {
    override fun onBind(holder: ViewHolder, position: Int, data: Gift) {
        holder.bind<SimpleDraweeView>(R.id.iv_cover).setImageURI(data.coverUrl)
        holder.setText(R.id.tv_name, data.name)
        holder.setText(R.id.tv_power, "${data.energyValue}能量值")
        // Unlike GiftAdapter, this row has no button and ignores receiveStatus.
        holder.setText(R.id.tv_code, "兑换码：${data.code}")
        holder.setText(R.id.tv_time, data.createTime)
    }
}
