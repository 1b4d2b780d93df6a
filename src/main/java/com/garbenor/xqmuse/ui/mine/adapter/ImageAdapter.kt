/*
 * Shows image URIs in which an empty entry is the upload slot. That slot is drawn with the uploads
 * image and has its close button hidden.
 */
package com.garbenor.xqmuse.ui.mine.adapter

import android.view.View
import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.garbenor.xqmuse.R

class ImageAdapter(datas: ArrayList<String>) : HFRecyclerAdapter<String>(datas, R.layout.item_img) {
    override fun onBind(holder: ViewHolder, position: Int, data: String) {
        val img = holder.bind<SimpleDraweeView>(R.id.img)
        val ivClose = holder.bind<View>(R.id.iv_res_close)
        val visibility = when (data.isEmpty()) {
            true -> {
                img.setActualImageResource(R.mipmap.uploads)
                View.GONE
            }
            false -> {
                img.setImageURI(data)
                // Close removes the tapped entry from mData, appends an empty slot if none is
                // left, and redraws everything. Closing the first of [a, b, c] gives [b, c, ""],
                // and closing it in [a, b, ""] gives [b, ""].
                ivClose.setOnClickListener {
                    mData.removeAt(position)
                    if (!mData.contains("")) {
                        mData.add("")
                    }
                    notifyDataSetChanged()
                }
                View.VISIBLE
            }
        }
        ivClose.visibility = visibility
    }
}
