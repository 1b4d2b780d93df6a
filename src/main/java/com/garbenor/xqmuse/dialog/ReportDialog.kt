/*
 * A bottom dialog listing report reasons as radio buttons in rg_time. The action button sends the
 * checked button's label to the callback and dismisses the dialog. A tap on the background
 * dismisses without calling back.
 */
package com.garbenor.xqmuse.dialog

import android.view.Gravity
import android.widget.RadioButton
import androidx.fragment.app.FragmentManager
import cn.sinata.xldutils.utils.showAllowingStateLoss
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.utils.interfaces.StringCallback
import kotlinx.android.synthetic.main.dialog_report.*

class ReportDialog :BaseDialogFragment(){

    var callback:StringCallback? = null

    override fun setContentView(): Int = R.layout.dialog_report

    override fun setGravity(): Int = Gravity.BOTTOM

    override fun heightMatch(): Boolean = true

    override fun initView() {
        tv_action.setOnClickListener {
            // The callback receives the text of the radio button whose id rg_time reports as
            // checked.
            callback?.onResult(rg_time.checkedRadioButtonId.let {
                (view?.findViewById<RadioButton>(it))!!.text.toString()
            })
            dismissAllowingStateLoss()
        }

        // Dismissing here skips the callback entirely.
        bg.setOnClickListener {
            dismissAllowingStateLoss()
        }
    }

    companion object {
        fun show(fragmentManager: FragmentManager, callback: StringCallback){
            ReportDialog()
                .apply {
                    this.callback = callback
                }.showAllowingStateLoss(fragmentManager, "report")
        }
    }
}
