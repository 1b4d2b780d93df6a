/*
 * Binds recommended course rows: typeName goes into the part label, and the second label always
 * shows the same fixed text whatever the data.
 */
package com.garbenor.xqmuse.ui.course.adapter

import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder

import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.network.entity.RecommendCourse

class SendCourseAdapter(sendList: ArrayList<RecommendCourse>) :
    HFRecyclerAdapter<RecommendCourse>(sendList, R.layout.item_send) {
    override fun onBind(holder: ViewHolder, position: Int, data: RecommendCourse) {
        holder.setText(R.id.tv_part, "部位：${data.typeName}")
            .setText(R.id.llv, "课程类型：持续更新")
    }
}
