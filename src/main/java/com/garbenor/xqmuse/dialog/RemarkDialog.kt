/*
 * A centered dialog for entering a remark. show creates it, attaches the caller's StringCallback
 * and displays it. Both the action button and the close icon send the typed text to that callback
 * and then dismiss the dialog.
 */
package com.garbenor.xqmuse.dialog

import android.view.Gravity
import androidx.fragment.app.FragmentManager
import cn.sinata.xldutils.utils.showAllowingStateLoss
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.utils.interfaces.StringCallback
import kotlinx.android.synthetic.main.dialog_input_remark.*

class RemarkDialog : BaseDialogFragment() {

    var callback:StringCallback? = null

    override fun setContentView(): Int = R.layout.dialog_input_remark

    override fun setGravity(): Int = Gravity.CENTER

    override fun initView() {
        tv_action.setOnClickListener {
            val s = et_content.text.toString()
            callback?.onResult(s)
            dismissAllowingStateLoss()
        }

        iv_close.setOnClickListener {
            // Closing reuses the action handler, so the close icon also sends the current text to
            // the callback, even when it is empty.
            tv_action.callOnClick()
        }
    }

    companion object {

        fun show(fm: FragmentManager, callback:StringCallback){
            RemarkDialog()
                .apply {
                    this.callback = callback
                }.showAllowingStateLoss(fm,"remark")
        }
    }
}
