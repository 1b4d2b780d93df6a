/*
 * Binds message rows. The icon depends on noticeType, the title is shortened with ellipsize(8), a
 * marker view is shown based on readStatus, and time and content are shown as given.
 */
package com.garbenor.xqmuse.ui.discovery.adapter

import android.view.View
import android.widget.ImageView

import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder
import cn.sinata.xldutils.utils.ellipsize

import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.network.entity.Msg

class MsgAdapter(msgs: ArrayList<Msg>) : HFRecyclerAdapter<Msg>(msgs, R.layout.item_msg) {
    override fun onBind(holder: ViewHolder, position: Int, data: Msg) {
        val iv = holder.bind<ImageView>(R.id.iv)
        // Only noticeType 2 gets ic_msg1; every other value, including unknown ones, gets
        // ic_notice.
        if (data.noticeType == 2) {
            iv.setImageResource(R.mipmap.ic_msg1)
        } else {
            iv.setImageResource(R.mipmap.ic_notice)
        }
        holder.setText(R.id.tv_title, data.title.ellipsize(8))
        // v_new is shown only when readStatus is exactly 1.
        holder.bind<View>(R.id.v_new).visibility = (if (data.readStatus == 1) View.VISIBLE else View.GONE)
        holder.setText(R.id.tv_time, data.createTime)
        holder.setText(R.id.tv_content, data.content)
    }
}
