/*
 * Binds a place row with its cover image, name, address and contact number, plus the distance
 * formatted by formatDistance behind a fixed label.
 */
package com.garbenor.xqmuse.ui.discovery.adapter

import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder

import com.facebook.drawee.view.SimpleDraweeView
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.network.entity.Place
import com.garbenor.xqmuse.utils.extention.formatDistance

class PlaceAdapter(list: ArrayList<Place>) : HFRecyclerAdapter<Place>(list, R.layout.item_place) {
    override fun onBind(holder: ViewHolder, position: Int, data: Place) {
        holder.bind<SimpleDraweeView>(R.id.iv_image).setImageURI(data.coverUrl)
        holder.setText(R.id.tv_name, data.hallName)
        holder.setText(R.id.tv_address, data.address)
        holder.setText(R.id.tv_phone, data.contactNumber)
        // formatDistance does all the distance formatting; this line only adds the prefix.
        holder.setText(R.id.tv_distance, "距你${data.distance.formatDistance()}")
    }
}
