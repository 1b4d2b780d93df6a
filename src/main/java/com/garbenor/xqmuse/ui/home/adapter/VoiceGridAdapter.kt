/*
 * Fills a grid of items from item_voice_grid with the second cover image, the title, the
 * description and a combined learner count. A charge-type marker follows: a VIP mark, a price, or
 * nothing.
 */
package com.garbenor.xqmuse.ui.home.adapter

import android.view.View
import android.widget.TextView
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.visible
import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder
import cn.sinata.xldutils.utils.SpanBuilder
import com.facebook.drawee.view.SimpleDraweeView
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.network.entity.CommonItemBean

class VoiceGridAdapter(list: ArrayList<CommonItemBean>) : HFRecyclerAdapter<CommonItemBean>(list, R.layout.item_voice_grid) {
    override fun onBind(holder: ViewHolder, position: Int, data: CommonItemBean) {
        val iv_bg=holder.bind<SimpleDraweeView>(R.id.iv_bg)
        // the grid uses the second of the comma-separated cover images
        iv_bg.setImageURI(data.coverUrl?.split(",")?.getOrNull(1))
        holder.setText(R.id.tv_name,data.meditationTitle)
        holder.setText(R.id.tv_subtitle,data.coverDescription)
        // Adds the real and virtual counts directly; for example, 120 and 30 show "150".
        holder.setText(R.id.tv_count,(data.realLearnedNum+data.virtualLearnedNum).toString())
        val iv_vip=holder.bind<View>(R.id.iv_vip)
        val tv_price=holder.bind<TextView>(R.id.tv_price)
        // 2 shows the VIP mark, 3 shows the price
        when(data.chargeType){
            2->{
                iv_vip.visible()
                tv_price.gone()
            }
            3->{
                iv_vip.gone()
                tv_price.visible()
                tv_price.text=SpanBuilder("¥${data.generalPrice}").size(0,1,7).build()

            }
            else->{
                iv_vip.gone()
                tv_price.gone()
            }
        }
    }
}
