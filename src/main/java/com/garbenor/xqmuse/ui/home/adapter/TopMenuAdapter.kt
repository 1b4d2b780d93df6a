/*
 * Shows a row of category menu entries, each with its name and an icon loaded from firstIconUrl.
 */
package com.garbenor.xqmuse.ui.home.adapter

import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.network.entity.Menu

class TopMenuAdapter(topMenu: ArrayList<Menu>) : HFRecyclerAdapter<Menu>(topMenu, R.layout.item_top_menu) {
    override fun onBind(holder: ViewHolder, position: Int, data: Menu) {
        holder.setText(R.id.tv_name,data.categoryName)
        val iv_menu=holder.bind<SimpleDraweeView>(R.id.iv_menu)
        // The icon URL goes to setImageURI exactly as received.
        iv_menu.setImageURI(data.firstIconUrl)
    }

}
