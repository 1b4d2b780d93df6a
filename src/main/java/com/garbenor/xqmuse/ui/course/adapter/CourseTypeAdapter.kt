/*
 * Binds each course type into a top menu cell by setting its name text and loading imageUrl into a
 * Fresco image. It keeps no state between binds.
 */
package com.garbenor.xqmuse.ui.course.adapter

import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder

import com.facebook.drawee.view.SimpleDraweeView
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.network.entity.CourseType

class CourseTypeAdapter(topMenu: ArrayList<CourseType>) : HFRecyclerAdapter<CourseType>(
    topMenu
    , R.layout.item_top_menu
) {
    override fun onBind(holder: ViewHolder, position: Int, data: CourseType) {
        holder.setText(R.id.tv_name, data.name)
            .bind<SimpleDraweeView>(R.id.iv_menu)
            .setImageURI(data.imageUrl)
    }
}
