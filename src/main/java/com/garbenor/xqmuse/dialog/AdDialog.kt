/*
 * Shows an advertisement's image in a centered dialog. The close icon only dismisses, while
 * tapping the image reports an empty string to the callback and then dismisses.
 */
package com.garbenor.xqmuse.dialog

import android.view.Gravity
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.network.entity.AdBean
import com.garbenor.xqmuse.utils.interfaces.StringCallback
import kotlinx.android.synthetic.main.dialog_ad.*

class AdDialog(val ad: AdBean) : BaseDialogFragment() {

    override fun setContentView(): Int {
        return R.layout.dialog_ad
    }

    override fun setGravity(): Int {
        return Gravity.CENTER
    }

    override fun initView() {
        iv_close.setOnClickListener { dismissAllowingStateLoss() }
        iv_image.setOnClickListener {
            callback?.onResult("")
            dismiss()
        }

        iv_image.load(ad.adImage)
    }

    // Null by default, so an image tap then only dismisses.
    var callback: StringCallback? = null
}
