/*
 * Binds withdrawal records, showing a shortened time, the amount and the state text. The exact
 * state string picks the colour, and only the rejected state shows the reason line.
 */
package com.garbenor.xqmuse.ui.mine.adapter

import android.widget.TextView

import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.visible

import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.network.entity.Detail

import org.jetbrains.anko.setTextColorResource

class WithdrawAdapter(list: ArrayList<Detail>) :
    HFRecyclerAdapter<Detail>(list, R.layout.item_withdraw) {
    override fun onBind(holder: ViewHolder, position: Int, data: Detail) {
        // Keeps the first 16 characters and swaps dashes for dots, so a yyyy-MM-dd HH:mm:ss value
        // becomes yyyy.MM.dd HH:mm; insertTime must have at least 16 characters.
        holder.setText(R.id.tv_time, data.insertTime.substring(0, 16).replace("-", "."))
        holder.setText(R.id.tv_amount, data.amount)
        holder.setText(R.id.tv_state, data.state)
        // States that match neither string fall back to the default text colour.
        holder.bind<TextView>(R.id.tv_state).setTextColorResource(
            when (data.state) {
                "已通过" -> R.color.colorPrimary
                "已拒绝" -> R.color.colorRed
                else -> R.color.textColor
            }
        )
        val tvReason = holder.bind<TextView>(R.id.tv_reason)
        // The reason view is hidden again in the else branch so a recycled holder does not keep an
        // earlier reason.
        if (data.state == "已拒绝") {
            tvReason.visible()
            tvReason.text = "拒绝理由：${data.reason}"
        } else tvReason.gone()
    }
}
