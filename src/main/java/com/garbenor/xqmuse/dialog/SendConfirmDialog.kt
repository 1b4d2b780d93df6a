/*
 * Shows a bottom confirmation sheet that displays a price and reports the user's confirmation
 * through a string callback. The companion show puts the price into the fragment arguments and the
 * callback into a field. initView then reads both once the base dialog has inflated the layout.
 */
package com.garbenor.xqmuse.dialog

import android.view.Gravity
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import cn.sinata.xldutils.utils.showAllowingStateLoss
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.utils.interfaces.StringCallback
import kotlinx.android.synthetic.main.dialog_send_confirm.*

class SendConfirmDialog : BaseDialogFragment() {
    var callback: StringCallback? = null
    override fun initView() {
        tv_action.setOnClickListener {
            // The callback only ever receives the literal "ok", and dismissing the sheet any other
            // way calls nothing here.
            callback?.onResult("ok")
            dismissAllowingStateLoss()
        }
        tv_price.text = "¥${arguments?.getString("price")}"
    }

    override fun setContentView(): Int {
        return R.layout.dialog_send_confirm
    }

    override fun setGravity(): Int {
        return Gravity.BOTTOM
    }

    companion object {
        fun show(fm: FragmentManager, price: String, callback: StringCallback) {
            val dialog = SendConfirmDialog()
            dialog.callback = callback
            dialog.arguments = bundleOf("price" to price)
            dialog.showAllowingStateLoss(fm, "send")
        }
    }
}
