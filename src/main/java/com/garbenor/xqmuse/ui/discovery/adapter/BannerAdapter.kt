/*
 * Feeds image URLs to a banner from the com.youth.banner library. Each page inflates the course
 * banner item, loads its URL into the image through GlideUtil and hides the background view.
 */
package com.garbenor.xqmuse.ui.discovery.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.utils.glide.GlideUtil

class BannerAdapter(data: ArrayList<String>, private val context: Context) : com.youth.banner.adapter.BannerAdapter<String, RecyclerView.ViewHolder>(data) {
    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        return BannerViewHolder(LayoutInflater.from(context).inflate(R.layout.item_banner_course, parent, false))
    }

    override fun onBindView(holder: RecyclerView.ViewHolder?, data: String?, position: Int, size: Int) {
        // The cast holds because onCreateHolder only ever creates BannerViewHolder.
        val holder = holder as BannerViewHolder
        GlideUtil.load(context, data, holder.img, 0)
        // v_bg is hidden on every bind, so no page of this banner shows it.
        holder.bg.visibility = View.GONE
    }
    inner class BannerViewHolder(v: View): RecyclerView.ViewHolder(v) {
        var img: ImageView = v.findViewById(R.id.img)
        var bg: View = v.findViewById(R.id.v_bg)
    }
}
