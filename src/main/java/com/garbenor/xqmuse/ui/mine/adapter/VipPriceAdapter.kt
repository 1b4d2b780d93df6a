/*
 * Binds membership price options into a list: each row gets a tier label from its position, the
 * price, and a per-day price that divides the price by 30, 90 or 365 days. The row at index
 * `checked` gets the green background and white text, and the other rows get the grey style.
 */
package com.garbenor.xqmuse.ui.mine.adapter

import android.view.View
import android.widget.TextView

import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder
import cn.sinata.xldutils.utils.SpanBuilder

import com.garbenor.xqmuse.R

import org.jetbrains.anko.setTextColorResource

/**
 * Row position picks both the label and the day count, so the prices must come in order: position
 * 0, then 1, then any later position as the third tier.
 */
class VipPriceAdapter(price: ArrayList<Double>) :
    HFRecyclerAdapter<Double>(price, R.layout.item_vip) {

    /**
     * Index of the highlighted row; after changing it, the rows must be rebound for the styles to
     * update.
     */
    var checked = 0

    override fun onBind(holder: ViewHolder, position: Int, data: Double) {
        holder.setText(R.id.tv_tag, when (position) {
            0 -> "月度会员"
            1 -> "季度会员"
            else -> "年度会员"
        })
        // The span range 0 to 1 covers only the leading ¥ sign.
        holder.setText(R.id.tv_price, SpanBuilder(String.format("¥%.2f", data)).size(0, 1, 15).build())
        // A Double divided by an Int stays a Double, so 90.0 at position 1 gives 90.0 / 90 and
        // shows ¥1.00/天.
        holder.setText(R.id.tv_daily_price, String.format("¥%.2f/天", data / when (position) {
            0 -> 30
            1 -> 90
            else -> 365
        }))
        val clBg = holder.bind<View>(R.id.cl_bg)
        val tagView = holder.bind<TextView>(R.id.tv_tag)
        val priceView = holder.bind<TextView>(R.id.tv_price)
        val dailyPriceView = holder.bind<TextView>(R.id.tv_daily_price)
        // Both branches set every colour because recycled holders keep the styles of their last
        // binding.
        if (position == checked) {
            clBg.setBackgroundResource(R.drawable.bg_light_green_10dp)
            tagView.setTextColorResource(R.color.white)
            priceView.setTextColorResource(R.color.white)
            dailyPriceView.setTextColorResource(R.color.white)
        } else {
            clBg.setBackgroundResource(R.drawable.bg_grey_10dp)
            tagView.setTextColorResource(R.color.textColor)
            priceView.setTextColorResource(R.color.textColor)
            dailyPriceView.setTextColorResource(R.color.textColor99)
        }
    }
}
