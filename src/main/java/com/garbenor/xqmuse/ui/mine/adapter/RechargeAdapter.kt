/*
 * Binds recharge options. Each option shows wpGold converted with toInt() followed by 币, and its
 * amount after ¥. The option whose index equals checked is highlighted.
 */
package com.garbenor.xqmuse.ui.mine.adapter

import android.view.View
import android.widget.TextView
import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.network.entity.RechargeItem
import org.jetbrains.anko.setTextColorResource

class RechargeAdapter(datas: ArrayList<RechargeItem>) :
        HFRecyclerAdapter<RechargeItem>(datas, R.layout.item_recharge) {
    /**
     * Starts at 0, so the first option is highlighted by default. Nothing here changes it, so the
     * owner must set it and refresh the list for the highlight to move.
     */
    var checked = 0
    override fun onBind(holder: ViewHolder, position: Int, data: RechargeItem) {
        holder.setText(R.id.tv_coin, "${data.wpGold.toInt()}币")
        holder.setText(R.id.tv_price, "¥${data.amount}")
        val llBg = holder.bind<View>(R.id.ll_bg)
        val tvCoin = holder.bind<TextView>(R.id.tv_coin)
        val tvPrice = holder.bind<TextView>(R.id.tv_price)
        // Both branches set the background and both text colours, so a recycled row does not keep
        // the other row's state.
        if (position == checked) {
            llBg.setBackgroundResource(R.drawable.bg_recharge_checked)
            tvCoin.setTextColorResource(R.color.colorPrimary)
            tvPrice.setTextColorResource(R.color.colorPrimary)
        } else {
            llBg.setBackgroundResource(R.drawable.bg_recharge_uncheck)
            tvCoin.setTextColorResource(R.color.textColor66)
            tvPrice.setTextColorResource(R.color.textColor66)
        }
    }
}
