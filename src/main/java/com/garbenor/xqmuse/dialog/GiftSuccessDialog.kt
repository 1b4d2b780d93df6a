/*
 * Centered dialog that shows a redemption code as text and a QR image loaded by URI. The static
 * show helper passes both values in through fragment arguments and displays the dialog, and its
 * single button only dismisses it.
 */
package com.garbenor.xqmuse.dialog

import android.view.Gravity
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import com.facebook.drawee.view.SimpleDraweeView
import com.garbenor.xqmuse.R
import cn.sinata.xldutils.utils.showAllowingStateLoss

class GiftSuccessDialog:BaseDialogFragment() {
    override fun setContentView(): Int {
        return R.layout.dialog_gift_success
    }

    override fun setGravity(): Int {
        return Gravity.CENTER
    }

    override fun initView() {
        // A missing "code" argument is concatenated as the text "null" after the label.
        requireView().findViewById<TextView>(R.id.tv_code).text = "领取验证码："+arguments?.getString("code")
        requireView().findViewById<SimpleDraweeView>(R.id.iv_code).setImageURI(arguments?.getString("qr"))
        requireView().findViewById<TextView>(R.id.tv_action).setOnClickListener {
            dismissAllowingStateLoss()
        }
    }

    companion object{
        fun show(fm: FragmentManager,code:String,qrcode:String){
            GiftSuccessDialog().apply {
                // The values go into arguments rather than fields so that they come back when the
                // system recreates the fragment.
                arguments = bundleOf("code" to code,"qr" to qrcode)
            }.showAllowingStateLoss(fm,"suc")
        }
    }
}
