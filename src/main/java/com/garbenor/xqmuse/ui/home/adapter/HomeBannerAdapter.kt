/*
 * Feeds a banner carousel with one page per item, showing a cover image, a title and a
 * description. onCreateHolder inflates item_banner and wraps it in a BannerViewHolder. onBindView
 * then fills that holder's cached views from the item at each position.
 */
package com.garbenor.xqmuse.ui.home.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.network.entity.CommonItemBean
import com.youth.banner.adapter.BannerAdapter

class HomeBannerAdapter(data: ArrayList<CommonItemBean>, private val context: Context) :
    BannerAdapter<CommonItemBean, RecyclerView.ViewHolder>(data) {

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return BannerViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_banner, parent, false)
        )
    }

    override fun onBindView(
        holder: RecyclerView.ViewHolder?,
        data: CommonItemBean?,
        position: Int,
        size: Int
    ) {
        // The cast only holds for holders made by onCreateHolder.
        val holder=holder as BannerViewHolder
        // Null data or a null coverUrl becomes an empty string, so setImageURI always gets a
        // String.
        val coverUrl = data?.coverUrl?:""
        // coverUrl may hold several comma-separated images; the banner shows the first
        if (coverUrl.contains(",")) {
            // For example, "a.jpg,b.jpg" shows "a.jpg".
            holder.iv_bg.setImageURI(coverUrl.split(",").getOrNull(0))
        } else {
            holder.iv_bg.setImageURI(coverUrl)
        }
        // With null data both texts are set to null, and a TextView shows null as empty.
        holder.tv_name.text = data?.meditationTitle
        holder.tv_subtitle.text = data?.coverDescription
    }

    /**
     * Looks up the row's views once when the holder is created, so each bind only assigns values.
     */
    inner class BannerViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        var iv_bg = v.findViewById<View>(R.id.iv_bg) as SimpleDraweeView
        var tv_name = v.findViewById<View>(R.id.tv_name) as TextView
        var tv_subtitle = v.findViewById<View>(R.id.tv_subtitle) as TextView
        var iv_play = v.findViewById<View>(R.id.iv_play) as View
    }
}
