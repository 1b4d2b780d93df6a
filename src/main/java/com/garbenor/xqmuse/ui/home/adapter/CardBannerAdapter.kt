/*
 * Binds meditation items into card-style banner pages: cover image, title, combined learned count
 * and a charge badge chosen by chargeType. Each bind sets every view, so a reused holder keeps
 * nothing from its previous item.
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
import com.facebook.drawee.view.SimpleDraweeView
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.network.entity.CommonItemBean
import com.youth.banner.adapter.BannerAdapter

class CardBannerAdapter(
		data: ArrayList<CommonItemBean>,
		private val context: Context
) : BannerAdapter<CommonItemBean, RecyclerView.ViewHolder>(data) {
	override fun onCreateHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		return BannerViewHolder(LayoutInflater.from(context).inflate(R.layout.item_banner_card, parent, false))
	}

	override fun onBindView(holder: RecyclerView.ViewHolder?, data: CommonItemBean?, position: Int, size: Int) {
		holder as BannerViewHolder
		// the second entry of the comma-separated cover list is the card image
		val cardUrl = data?.coverUrl?.split(",")?.getOrNull(1)
		// A cover list without a second entry, a null item or a null cover gives a null URI.
		holder.iv_bg.setImageURI(cardUrl)
		holder.tv_title.text = data?.meditationTitle
		// Null counts are treated as zero, so real 5 with virtual null shows "5", and both null
		// shows "0".
		holder.tv_count.text = ((data?.realLearnedNum ?: 0) + (data?.virtualLearnedNum
		?: 0)).toString()

		// Type 2 shows only the VIP badge, type 3 only the price label, and any other value, null
		// included, hides both.
		when (data?.chargeType) {
			2 -> {
				holder.iv_vip.visible()
				holder.tv_price.gone()
			}
			3 -> {
				holder.iv_vip.gone()
				holder.tv_price.visible()
				holder.tv_price.text = SpanBuilder("¥${data?.generalPrice}").size(0, 1, 7).build()
			}
			else -> {
				holder.iv_vip.gone()
				holder.tv_price.gone()
			}
		}
	}

	inner class BannerViewHolder(v: View) : RecyclerView.ViewHolder(v) {
		var iv_bg: SimpleDraweeView = v.findViewById<View>(R.id.iv_bg) as SimpleDraweeView
		var tv_title: TextView = v.findViewById<View>(R.id.tv_title) as TextView
		var tv_count: TextView = v.findViewById<View>(R.id.tv_count) as TextView
		var iv_vip: View = v.findViewById(R.id.iv_vip)
		var tv_price: TextView = v.findViewById(R.id.tv_price)
	}
}
