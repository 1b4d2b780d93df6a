/*
 * Single-layout RecyclerView adapter over a shared mData list. onCreateViewHolder inflates
 * layoutId and wires one click listener per holder, and onBindViewHolder hands each item to the
 * subclass's onBind. The item count follows mData's size, so callers that change mData must notify
 * the adapter themselves.
 */
package cn.sinata.xldutils.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cn.sinata.xldutils.adapter.util.ViewHolder

/**
 * 列表适配器：每项使用 layoutId 布局，由 onBind 绑定数据
 */
abstract class HFRecyclerAdapter<T>(val mData: ArrayList<T>, private val layoutId: Int) : RecyclerView.Adapter<ViewHolder>() {

    /**
     * Assigned on the first onCreateViewHolder call; reading it before then throws.
     */
    protected lateinit var context: Context

    private var onItemClickListener: ((View, Int) -> Unit)? = null

    fun setOnItemClickListener(listener: (View, Int) -> Unit) {
        onItemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        context = parent.context
        val holder = ViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false))
        holder.itemView.setOnClickListener { v ->
            val position = holder.adapterPosition
            // The position is read at click time, so moved items report their current index;
            // NO_POSITION, the value for a holder being removed, is ignored.
            if (position != RecyclerView.NO_POSITION) onItemClickListener?.invoke(v, position)
        }
        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        onBind(holder, position, mData[position])
    }

    override fun getItemCount(): Int = mData.size

    abstract fun onBind(holder: ViewHolder, position: Int, data: T)
}
