/*
 * Binds saved bank cards, showing each card number through hideBankCard and highlighting the row
 * whose index equals checked. Row taps and delete taps go to callback with that row's position.
 * The adapter never changes checked itself, so the owner must set it and refresh the list for the
 * highlight to move.
 */
package com.garbenor.xqmuse.ui.mine.adapter

import android.view.View
import android.widget.TextView
import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.utils.hideBankCard
import cn.sinata.xldutils.visible
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.network.entity.BankInfo
import org.jetbrains.anko.setTextColorResource

class BankCardAdapter(list: ArrayList<BankInfo>) : HFRecyclerAdapter<BankInfo>(list, R.layout.item_bank) {

    /**
     * -1 matches no position, so no card is highlighted until an index is set.
     */
    var checked = -1

    interface OnItemClickCallback {
        fun onItemClick(position: Int)
        fun onDelClick(position: Int)
    }

    var callback: OnItemClickCallback? = null

    override fun onBind(holder: ViewHolder, position: Int, data: BankInfo) {
        val clItem = holder.bind<View>(R.id.clItem)
        val tvDel = holder.bind<View>(R.id.tvDel)
        val ivCheck = holder.bind<View>(R.id.iv_check)
        val tvBankName = holder.bind<TextView>(R.id.tv_bank_name)
        val tvCardNum = holder.bind<TextView>(R.id.tv_card_num)
        tvBankName.text = data.bankName
        tvCardNum.text = data.cardNo.hideBankCard()
        // Both branches set the colours, check visibility and background, so a recycled view does
        // not carry over the previous row's look.
        if (position == checked) {
            tvBankName.setTextColorResource(R.color.white)
            tvCardNum.setTextColorResource(R.color.white)
            ivCheck.visible()
            clItem.setBackgroundResource(R.drawable.bg_green_4)
        } else {
            tvBankName.setTextColorResource(R.color.textGreen)
            tvCardNum.setTextColorResource(R.color.textGreen)
            ivCheck.gone()
            clItem.setBackgroundResource(R.drawable.bg_green_line_white_4dp)
        }
        // Listeners are reattached on every bind and capture the position at that moment; a tap
        // does nothing while callback is null.
        clItem.setOnClickListener {
            callback?.onItemClick(position)
        }
        tvDel.setOnClickListener {
            callback?.onDelClick(position)
        }
    }
}
