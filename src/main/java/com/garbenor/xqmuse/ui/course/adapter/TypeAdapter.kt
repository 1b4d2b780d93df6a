/*
 * Renders course type tabs. The row at index shows its indicator with primary-coloured text, and
 * every other row hides the indicator and uses the textColor66 colour.
 */
package com.garbenor.xqmuse.ui.course.adapter

import android.view.View
import android.widget.TextView

import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.visible

import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.network.entity.CourseType

import org.jetbrains.anko.setTextColorResource

class TypeAdapter(types: ArrayList<CourseType>) :
    HFRecyclerAdapter<CourseType>(types, R.layout.item_type) {

    /**
     * Position of the selected tab. The owner must refresh the rows after changing it, because
     * assigning it triggers no rebind.
     */
    var index = 0

    override fun onBind(holder: ViewHolder, position: Int, data: CourseType) {
        holder.bind<TextView>(R.id.tv_name).apply {
            text = data.name
        }
        holder.bind<View>(R.id.indicator).apply {
            if (position == index) {
                visible()
                holder.bind<TextView>(R.id.tv_name).setTextColorResource(R.color.colorPrimary)
            } else {
                gone()
                holder.bind<TextView>(R.id.tv_name).setTextColorResource(R.color.textColor66)
            }
        }
    }
}
