/*
 * Binds guide entries: the title is set as it is, and the answer passes through
 * HtmlUtils.getTextFromHtml before it is shown.
 */
package com.garbenor.xqmuse.ui.mine.adapter

import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.network.entity.Guide
import com.garbenor.xqmuse.utils.HtmlUtils

class GuideAdapter(list: ArrayList<Guide>) : HFRecyclerAdapter<Guide>(list, R.layout.item_guide) {
    override fun onBind(holder: ViewHolder, position: Int, data: Guide) {
        holder.setText(R.id.tv_guide_title, data.title)
        holder.setText(R.id.tv_guide_content, HtmlUtils.getTextFromHtml(data.answer))
    }
}
