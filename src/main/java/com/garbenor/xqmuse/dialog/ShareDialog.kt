/*
 * A bottom share sheet that turns each option tap into a fixed key ("wx", "circle" or "save"),
 * passes it to the callback and closes. The save option is made visible only when the "isSave"
 * argument is true. There is no companion helper, so callers set that argument and the callback
 * directly.
 */
package com.garbenor.xqmuse.dialog

import android.view.Gravity
import cn.sinata.xldutils.visible
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.utils.interfaces.StringCallback
import kotlinx.android.synthetic.main.dialog_share.*

class ShareDialog : BaseDialogFragment() {
    private val isSave by lazy {
        arguments?.getBoolean("isSave", false) ?: false
    }
    var callback: StringCallback? = null
    override fun initView() {
        if (isSave) {
            tv_save.visible()
        }
        iv_close.setOnClickListener {
            dismissAllowingStateLoss()
        }
        tv_cancel.setOnClickListener {
            dismissAllowingStateLoss()
        }
        tv_wx.setOnClickListener {
            callback?.onResult("wx")
            dismissAllowingStateLoss()
        }
        tv_circle.setOnClickListener {
            callback?.onResult("circle")
            dismissAllowingStateLoss()
        }
        tv_save.setOnClickListener {
            // Unlike the other options, save dismisses first and reports afterwards, so the
            // callback runs after the dismiss request.
            dismissAllowingStateLoss()
            callback?.onResult("save")
        }
    }

    override fun setContentView(): Int {
        return R.layout.dialog_share
    }

    override fun setGravity(): Int {
        return Gravity.BOTTOM
    }

}
