/*
 * Shows a ranked list of strings, numbering rows from 1 and colouring the first three green and
 * the rest grey.
 */
package com.garbenor.xqmuse.ui.home.adapter

import android.widget.TextView
import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder
import com.garbenor.xqmuse.R
import org.jetbrains.anko.textColorResource

class HotAdapter(list: ArrayList<String>) : HFRecyclerAdapter<String>(list, R.layout.item_hot) {
    override fun onBind(holder: ViewHolder, position: Int, data: String) {
        val tv_name = holder.bind<TextView>(R.id.tv_name)
        val tv_sort = holder.bind<TextView>(R.id.tv_sort)
        tv_name.text = data
        // Position 0 shows "1".
        tv_sort.text = (position + 1).toString()
        // the first three entries are highlighted
        if (position > 2) {
            tv_name.textColorResource = R.color.textColor66
            tv_sort.setBackgroundResource(R.drawable.bg_grey_circle)
        } else {
            tv_name.textColorResource = R.color.darkGreen
            tv_sort.setBackgroundResource(R.drawable.bg_green_circle)
        }
    }
}
