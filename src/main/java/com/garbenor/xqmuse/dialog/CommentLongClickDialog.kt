/*
 * Bottom-anchored dialog with cancel and report entries. Report passes "report" to the callback
 * and then dismisses. Cancel dismisses without notifying anyone.
 */
package com.garbenor.xqmuse.dialog

import android.view.Gravity
import android.widget.TextView
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.utils.interfaces.StringCallback

class CommentLongClickDialog: BaseDialogFragment() {
    /**
     * This is assigned by the caller after construction and is not saved in arguments. When it is
     * null, report still dismisses but nothing is told.
     */
    var callback: StringCallback? = null
    override fun setContentView(): Int {
        return R.layout.dialog_comment_long_click
    }

    override fun setGravity(): Int {
        return Gravity.BOTTOM
    }

    override fun initView() {
        requireView().findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismissAllowingStateLoss()
        }
        requireView().findViewById<TextView>(R.id.tv_report).setOnClickListener {
            callback?.onResult("report")
            dismissAllowingStateLoss()
        }
    }
}
