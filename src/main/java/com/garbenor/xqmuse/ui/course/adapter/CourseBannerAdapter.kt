/*
 * Feeds banner items to the youth banner library. onCreateHolder inflates the course banner layout
 * with the adapter's context, and onBindView loads each banner URL into a Fresco image and hides
 * the colour overlay view.
 */
package com.garbenor.xqmuse.ui.course.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.view.SimpleDraweeView
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.network.entity.Banner
import com.youth.banner.adapter.BannerAdapter

class CourseBannerAdapter(
    data: ArrayList<Banner>,
    private val context: Context
) : BannerAdapter<Banner, RecyclerView.ViewHolder>(data) {


    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        return BannerViewHolder(
            LayoutInflater.from(context)
                .inflate(R.layout.item_banner_course, parent, false)
        )
    }

    override fun onBindView(
        holder: RecyclerView.ViewHolder?,
        data: Banner?,
        position: Int,
        size: Int
    ) {
        // The cast expects every holder to come from onCreateHolder. When data is null, the image
        // URI is set to null.
        with(holder as BannerViewHolder) {
            img.setImageURI(data?.url)
            bg.visibility = View.GONE
        }
    }


    /**
     * Looks up both views once for each inflated item, so binding only sets their values.
     */
    inner class BannerViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        var img: SimpleDraweeView = v.findViewById<View>(R.id.iv_banner) as SimpleDraweeView
        var bg: View = v.findViewById<View>(R.id.view_color) as View
    }

}
