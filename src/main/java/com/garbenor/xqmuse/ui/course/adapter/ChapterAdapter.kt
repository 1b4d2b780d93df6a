/*
 * Binds one chapter row: its title, its duration as minutes and seconds, its learned count and a
 * position number counted from 1. The learn badge is styled only once the owner sets current to a
 * row index.
 */
package com.garbenor.xqmuse.ui.course.adapter

import android.widget.TextView

import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder

import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.network.entity.Chapter

class ChapterAdapter(chapterList: ArrayList<Chapter>) :
    HFRecyclerAdapter<Chapter>(chapterList, R.layout.item_chapter) {
    override fun onBind(holder: ViewHolder, position: Int, data: Chapter) {
        // Duration is read as seconds and split into minutes and seconds, so 125 shows 02:05.
        // Minutes above 99 print with more digits.
        holder.setText(R.id.tv_name, data.chapterTitle)
            .setText(
                R.id.tv_time,
                String.format("%02d:%02d", data.duration / 60, data.duration % 60)
            )
            .setText(R.id.llv, data.realLearnedNum.toString())
            .setText(R.id.tv_sort, (position + 1).toString())
        // While current stays -1, the badge text and background are never set here, so the badge
        // keeps what the layout gives it.
        if (current != -1) {
            holder.bind<TextView>(R.id.tv_learn).apply {
                if (position == current) {
                    text = "正在学习"
                    setBackgroundResource(R.drawable.bg_brown_14)
                } else if (data.isOver == 1) {
                    text = "已学习"
                    setBackgroundResource(R.drawable.bg_grey_14)
                } else {
                    text = "去学习"
                    setBackgroundResource(R.drawable.bg_light_green_14)
                }
            }
        }
    }

    /**
     * Index of the row being studied, where -1 turns the badge logic off. Assigning it does not
     * refresh any row by itself.
     */
    var current = -1
}
