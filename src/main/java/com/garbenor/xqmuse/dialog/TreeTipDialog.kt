/*
 * Shows a centered tree-learning tip. When a message is passed, its OK button stays disabled until
 * the caller invokes canDismiss on the instance returned by show. While the button is disabled,
 * the release of the back key is consumed, and touching outside never closes the dialog. Every
 * dismissal notifies onDismissCallback.
 */
package com.garbenor.xqmuse.dialog

import android.content.DialogInterface
import android.view.Gravity
import android.view.KeyEvent
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import cn.sinata.xldutils.utils.showAllowingStateLoss
import com.garbenor.xqmuse.R

/**
 * Description	  新手树学习弹框
 */
class TreeTipDialog : BaseDialogFragment() {
    private val title by lazy { arguments?.getString("title") }
    private val msg by lazy { arguments?.getString("msg") }

    override var canceledOnTouchOutside = false

    override fun initView() {
        // 有内容时先禁止关闭，直到调用 canDismiss
        if (msg != null) {
            requireView().findViewById<TextView>(R.id.tv_ok).apply {
                this.isEnabled = false
            }
        }
        requireView().findViewById<TextView>(R.id.tv_ok).setOnClickListener {
            dismissAllowingStateLoss()
        }
        if (!title.isNullOrEmpty())
            requireView().findViewById<TextView>(R.id.tv_title).text = title
        if (!msg.isNullOrEmpty())
            requireView().findViewById<TextView>(R.id.tv_msg).text = msg
        // Returning true consumes the event, so the back key only closes the dialog once OK is
        // enabled.
        dialog?.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                !requireView().findViewById<TextView>(R.id.tv_ok).isEnabled
            } else {
                false
            }
        }
    }

    /**
     * Uses requireView, so it must be called after the view is created and before it is destroyed.
     */
    fun canDismiss() {
        requireView().findViewById<TextView>(R.id.tv_ok)?.apply {
            this.isEnabled = true
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissCallback?.onDismiss()
    }

    override fun setContentView(): Int {
        return R.layout.dialog_tip_tree
    }

    override fun setGravity(): Int {
        return Gravity.CENTER
    }

    companion object {
        /**
         * Returns the instance so the caller can later call canDismiss and set onDismissCallback.
         */
        fun show(fm: FragmentManager, title: String? = null, msg: String? = null): TreeTipDialog {
            val st = TreeTipDialog()
            st.arguments = bundleOf("title" to title, "msg" to msg)
            st.showAllowingStateLoss(fm, "first")
            return st
        }
    }

    interface OnDismissCallback {
        fun onDismiss()
    }

    var onDismissCallback: OnDismissCallback? = null
}
