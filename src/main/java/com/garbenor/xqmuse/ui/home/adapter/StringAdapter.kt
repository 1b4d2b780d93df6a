/*
 * Lists plain strings in item_string, optionally centring the text.
 */
package com.garbenor.xqmuse.ui.home.adapter

import android.view.Gravity
import android.widget.TextView
import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder
import com.garbenor.xqmuse.R

class StringAdapter(list: ArrayList<String>,val isCenter:Boolean=false) : HFRecyclerAdapter<String>(list, R.layout.item_string) {
    override fun onBind(holder: ViewHolder, position: Int, data: String) {
        holder.setText(R.id.tv_name,data)
        // isCenter is fixed for the adapter's lifetime, so every row gets the same gravity and
        // recycled rows need no reset.
        if (isCenter){
            val tv_name=holder.bind<TextView>(R.id.tv_name)
            tv_name.gravity=Gravity.CENTER
        }
    }
}
