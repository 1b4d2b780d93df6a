/*
 * RecyclerView holder that caches findViewById results per id in a SparseArray, so repeated binds
 * skip the lookup; setText returns the holder for chaining.
 */
package cn.sinata.xldutils.adapter.util

import android.util.SparseArray
import android.view.View
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.recyclerview.widget.RecyclerView

class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val views = SparseArray<View>()

    /**
     * 取 itemView 中的控件（找过的缓存起来）
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : View> bind(@IdRes id: Int): T {
        var view = views.get(id)
        if (view == null) {
            view = itemView.findViewById(id)
            views.put(id, view)
        }
        // The cast is unchecked, so asking for the wrong view type throws ClassCastException at
        // the caller. An id that is not found caches null and is looked up again on the next call.
        return view as T
    }

    fun setText(@IdRes id: Int, text: CharSequence?): ViewHolder {
        bind<TextView>(id).text = text
        return this
    }
}
