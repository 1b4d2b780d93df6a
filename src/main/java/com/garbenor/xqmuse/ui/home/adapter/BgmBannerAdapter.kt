/*
 * Binds background-music entries into a banner, loading each image into iv_bg and giving the
 * playing entry a pause icon while every other entry shows a play icon.
 */
package com.garbenor.xqmuse.ui.home.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.network.entity.BGMBean
import com.youth.banner.adapter.BannerAdapter

class BgmBannerAdapter(
		data: ArrayList<BGMBean>,
		private val context: Context
) : BannerAdapter<BGMBean, RecyclerView.ViewHolder>(data) {

	/**
	 * Position of the entry that is playing; -1 matches no position, so every entry shows play. It
	 * is read only during binding, so a change appears only on rows bound afterwards.
	 */
	var playPosition = -1

	inner class BannerViewHolder(v: View) : RecyclerView.ViewHolder(v) {
		var iv_bg: SimpleDraweeView = v.findViewById<View>(R.id.iv_bg) as SimpleDraweeView
		var iv_play: ImageView = v.findViewById(R.id.iv_play)
	}

	override fun onCreateHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		return BannerViewHolder(LayoutInflater.from(context).inflate(R.layout.item_banner_bgm, parent, false))
	}

	override fun onBindView(holder: RecyclerView.ViewHolder?, data: BGMBean, position: Int, size: Int) {
		holder as BannerViewHolder
		holder.iv_bg.setImageURI(data.imageUrl)
		holder.iv_play.setImageResource(if (position == playPosition) R.mipmap.pause_1 else R.mipmap.play)
	}

}
