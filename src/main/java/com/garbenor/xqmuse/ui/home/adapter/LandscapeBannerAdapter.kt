/*
 * Feeds a banner carousel of items from item_banner_round, showing each item's first cover image,
 * title, a shortened description and a learner count. A charge-type marker follows: a VIP mark, a
 * price, or nothing. onCreateHolder builds the holder that onBindView then casts and fills.
 */
package com.garbenor.xqmuse.ui.home.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.visible
import cn.sinata.xldutils.utils.SpanBuilder
import cn.sinata.xldutils.utils.ellipsize
import com.facebook.drawee.view.SimpleDraweeView
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.network.entity.CommonItemBean
import com.youth.banner.adapter.BannerAdapter

class LandscapeBannerAdapter(data: ArrayList<CommonItemBean>, private val context: Context) :
    BannerAdapter<CommonItemBean, RecyclerView.ViewHolder>(data) {


    override fun onCreateHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return BannerViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_banner_round, parent, false)
        )
    }

    override fun onBindView(
        holder: RecyclerView.ViewHolder?,
        data: CommonItemBean?,
        position: Int,
        size: Int
    ) {
        val holder=holder as BannerViewHolder
        // Splits on commas and takes the first URL; null data or a null coverUrl passes null.
        holder.iv_bg.setImageURI(data?.coverUrl?.split(",")?.getOrNull(0))
        holder.tv_title.text=data?.meditationTitle
        // The description is shortened by ellipsize with a limit of 18.
        holder.tv_subtitle.text=data?.coverDescription?.ellipsize(18)
        // Adds the real and virtual counts, with nulls counted as 0; for example, 120 and 30 show
        // "150".
        holder.tv_count.text=((data?.realLearnedNum?:0)+(data?.virtualLearnedNum?:0)).toString()
        // 2 shows the VIP mark, 3 shows the price
        when(data?.chargeType){
            2->{
                holder.iv_vip.visible()
                holder.tv_price.gone()
            }
            3->{
                holder.iv_vip.gone()
                holder.tv_price.visible()
                // The price text is "¥" followed by generalPrice, passed through SpanBuilder.
                holder.tv_price.text= SpanBuilder("¥${data?.generalPrice}").size(0,1,7).build()

            }
            else->{
                holder.iv_vip.gone()
                holder.tv_price.gone()
            }
        }
    }

    /**
     * Caches the page's views once per holder for reuse across binds.
     */
    inner class BannerViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        var iv_bg = v.findViewById<View>(R.id.iv_bg) as SimpleDraweeView
        var tv_title = v.findViewById<View>(R.id.tv_title) as TextView
        var tv_subtitle = v.findViewById<View>(R.id.tv_subtitle) as TextView
        var tv_count = v.findViewById<View>(R.id.tv_count) as TextView
        var iv_vip: View = v.findViewById(R.id.iv_vip)
        var tv_price: TextView = v.findViewById(R.id.tv_price)
    }
}
