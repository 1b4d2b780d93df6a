/*
 * Binds course or meditation cards in a grid, with isVoice choosing which fields fill the text and
 * isOrder choosing what the price area shows. In order mode the price views are hidden and only an
 * unpaid label may appear. Otherwise chargeType picks between a plain price view, a styled price
 * with the amount, or a free tag.
 */
package com.garbenor.xqmuse.ui.course.adapter

import android.view.View
import android.widget.TextView

import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.utils.SpanBuilder
import cn.sinata.xldutils.visible

import com.facebook.drawee.view.SimpleDraweeView
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.network.entity.CourseBean
import com.garbenor.xqmuse.utils.HtmlUtils

class CourseGridAdapter(list: ArrayList<CourseBean>, val isVoice: Boolean = false) :
    HFRecyclerAdapter<CourseBean>(
        list,
        R.layout.item_course_grid
    ) {
    /**
     * When true, rows show the order's payment state instead of the catalogue price.
     */
    var isOrder = false

    override fun onBind(holder: ViewHolder, position: Int, data: CourseBean) {
        // A comma-separated coverUrl uses its second entry, so "a.jpg,b.jpg" loads b.jpg.
        holder.bind<SimpleDraweeView>(R.id.iv_course)
            .setImageURI(
                if (data.coverUrl.contains(",")) data.coverUrl.split(",")
                    .getOrNull(1) else data.coverUrl
            )
        // Voice items use coverDescription. Other items fall back to plain text taken from
        // briefIntroduction when description is null or empty.
        holder.setText(R.id.tv_title, if (isVoice) data.meditationTitle else data.courseTitle)
            .setText(
                R.id.tv_info, if (isVoice) data.coverDescription
                else if (data.description.isNullOrEmpty()) HtmlUtils.getTextFromHtml(data.briefIntroduction) else data.description
            )
            .setText(R.id.tv_read, if (isVoice) data.realLearnedNum.toString() else data.count.toString())
        val tvPrice = holder.bind<View>(R.id.tv_price)
        val tvSpanPrice = holder.bind<TextView>(R.id.tv_span_price)
        val tvFree = holder.bind<View>(R.id.tv_free)
        if (isOrder) {
            val tvOrder = holder.bind<TextView>(R.id.tv_not_pay)
            tvPrice.gone()
            tvSpanPrice.gone()
            // Only paymentStatus 1 shows the unpaid label with generalPrice, and any other status
            // hides it.
            if (data.paymentStatus == 1) {
                tvOrder.visible()
                val txt = "待支付 | ¥${data.generalPrice}"
                tvOrder.text = SpanBuilder(txt).size(6, 7, 7).build()
            } else {
                tvOrder.gone()
            }
        } else
            when (data.chargeType) {
                2 -> {
                    tvPrice.visible()
                    tvSpanPrice.gone()
                    tvFree.gone()
                }

                3 -> {
                    tvPrice.gone()
                    tvSpanPrice.visible()
                    tvFree.gone()
                    tvSpanPrice.text = SpanBuilder("¥${data.generalPrice}")
                        .size(0, 1, 6).build()
                }

                else -> {
                    tvPrice.gone()
                    tvSpanPrice.gone()
                    // For a chargeType other than 2 or 3, the free tag shows unless courseType is
                    // 2.
                    if (data.courseType == 2) {
                        tvFree.gone()
                    } else {
                        tvFree.visible()
                    }
                }
            }

    }
}
