/*
 * Shows a 90dp-wide popup menu with two entries, which send "comment" or "report" through the
 * callback and then dismiss it. The popup is focusable and touchable outside, with a background
 * set, so touches outside it close it.
 */
package com.garbenor.xqmuse.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.utils.interfaces.StringCallback
import org.jetbrains.anko.dip

class CommentClickPop(context: Context) : PopupWindow(context) {

    private var callback: StringCallback? = null

    init {
         contentView = LayoutInflater.from(context).inflate(R.layout.layout_comment_menu, null)
        width = context.dip(90)
        height = LinearLayout.LayoutParams.WRAP_CONTENT
        contentView?.findViewById<TextView>(R.id.tv_comment)?.setOnClickListener {
            callback?.onResult("comment")
            dismiss()
        }
        contentView?.findViewById<TextView>(R.id.tv_report)?.setOnClickListener {
            callback?.onResult("report")
            dismiss()
        }
        setBackgroundDrawable(context.resources.getDrawable(R.color.transparent)) //设置为透明背景
        isOutsideTouchable = true
        isFocusable = true
    }

    /**
     * The callback is optional; without one, tapping either entry only closes the popup.
     */
    fun setCallback(callback: StringCallback) {
        this.callback = callback
    }

}
