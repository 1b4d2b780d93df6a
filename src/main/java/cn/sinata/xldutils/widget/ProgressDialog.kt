/*
 * Loading dialog built from a fixed layout: a spinner plus one line of text that callers change
 * through setMessage.
 */
package cn.sinata.xldutils.widget

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView
import cn.sinata.xldutils.R

/**
 * 加载中对话框：转圈和一行提示文字
 */
class ProgressDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {

    private val tvMsg: TextView

    init {
        setContentView(R.layout.xld_dialog_progress)
        tvMsg = findViewById(R.id.xld_progress_msg)
    }

    fun setMessage(msg: CharSequence?) {
        tvMsg.text = msg
        // Null or empty text sets the line to GONE, so it takes no space instead of leaving a
        // blank gap.
        tvMsg.visibility = if (msg.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}
