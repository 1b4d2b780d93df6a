/*
 * Bottom dialog offering three choices, each of which sends a one-letter code to the callback and
 * closes. tv_gaode sends "a", tv_baidu sends "b", and tv_tencent sends "t". Callers must compare
 * against exactly these strings.
 */
package com.garbenor.xqmuse.dialog

import android.view.Gravity
import android.widget.TextView
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.utils.interfaces.StringCallback

class MapTypeDialog: BaseDialogFragment() {
    override fun setContentView(): Int {
        return R.layout.dialog_map_type
    }

    override fun setGravity(): Int {
        return Gravity.BOTTOM
    }

    /**
     * The caller assigns this after construction. When it is null, every choice only dismisses the
     * dialog.
     */
    var callback:StringCallback? = null
    override fun initView() {
        requireView().findViewById<TextView>(R.id.tv_gaode).setOnClickListener {
            callback?.onResult("a")
            dismissAllowingStateLoss()
        }
        requireView().findViewById<TextView>(R.id.tv_baidu).setOnClickListener {
            callback?.onResult("b")
            dismissAllowingStateLoss()
        }
        requireView().findViewById<TextView>(R.id.tv_tencent).setOnClickListener {
            callback?.onResult("t")
            dismissAllowingStateLoss()
        }
    }
}
