/*
 * Binds course cards for a type grid, where exactly one of four badge views shows per row:
 * offline, plain price, styled price or free. A courseType of 2 wins over chargeType, and all
 * other courses pick by chargeType. Every branch sets all four views, so a reused row never keeps
 * an old badge.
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

class CourseTypeGridAdapter(list: ArrayList<CourseBean>) :
    HFRecyclerAdapter<CourseBean>(
        list,
        R.layout.item_course_type_grid
    ) {
    override fun onBind(holder: ViewHolder, position: Int, data: CourseBean) {
        // Unlike CourseGridAdapter, coverUrl is passed whole, with no comma splitting.
        holder.bind<SimpleDraweeView>(R.id.iv_course).setImageURI(data.coverUrl)
        holder.setText(R.id.tv_title, data.courseTitle).setText(R.id.tv_info, data.description)
            .setText(R.id.tv_read, data.count.toString())
        val tvPriece = holder.bind<View>(R.id.tv_price)
        val tvSpanPrice = holder.bind<TextView>(R.id.tv_span_price)
        val tvOffline = holder.bind<View>(R.id.tv_offline)
        val tvFree = holder.bind<View>(R.id.tv_free)
        if (data.courseType == 2) {
            tvOffline.visible()
            tvPriece.gone()
            tvSpanPrice.gone()
            tvFree.gone()
        } else {//线上课程,区分是否收费
            when (data.chargeType) {
                2 -> {
                    tvPriece.visible()
                    tvSpanPrice.gone()
                    tvFree.gone()
                    tvOffline.gone()
                }

                3 -> {
                    tvPriece.gone()
                    tvSpanPrice.visible()
                    tvFree.gone()
                    tvOffline.gone()
                    // Only this branch writes the price text, built from generalPrice with a
                    // leading yen sign, so 99 shows ¥99.
                    tvSpanPrice.text =
                        SpanBuilder("¥${data.generalPrice}").size(0, 1, 6).build()
                }

                else -> {
                    // Any chargeType other than 2 and 3 lands here and shows the free tag.
                    tvPriece.gone()
                    tvSpanPrice.gone()
                    tvFree.visible()
                    tvOffline.gone()
                }
            }
        }

    }

}
