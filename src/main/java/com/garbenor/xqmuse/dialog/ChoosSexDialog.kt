/*
 * A bottom-anchored choice dialog that reports the picked option as a code string: man gives "1",
 * woman "2" and hide "3". Cancel dismisses without calling back, and every choice dismisses right
 * after reporting.
 */
package com.garbenor.xqmuse.dialog

import android.view.Gravity
import androidx.fragment.app.FragmentManager
import cn.sinata.xldutils.utils.showAllowingStateLoss
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.utils.interfaces.StringCallback
import kotlinx.android.synthetic.main.dialog_choose_sex.*

class ChoosSexDialog : BaseDialogFragment() {

    override fun setContentView(): Int {
        return R.layout.dialog_choose_sex
    }

    override fun setGravity(): Int {
        return Gravity.BOTTOM
    }

    override fun initView() {
        tv_cancel.setOnClickListener {
            dismissAllowingStateLoss()
        }

        tv_man.setOnClickListener {
            callback?.onResult("1")
            dismissAllowingStateLoss()
        }
        tv_woman.setOnClickListener {
            callback?.onResult("2")
            dismissAllowingStateLoss()
        }
        tv_hide.setOnClickListener {
            callback?.onResult("3")
            dismissAllowingStateLoss()
        }
    }

    // Null unless set; the show helper assigns it before the dialog is displayed.
    var callback: StringCallback? = null

    companion object {
        /**
         * Creates a new instance on every call and shows it under the tag "sex" through
         * showAllowingStateLoss, so it can still be called after state is saved.
         */
        fun show(fm: FragmentManager, callback: StringCallback) {
            ChoosSexDialog().apply {
                this.callback = callback
            }.showAllowingStateLoss(fm, "sex")
        }
    }
}
