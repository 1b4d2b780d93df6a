/*
 * Shows a centred image loaded through Fresco's SimpleDraweeView from the URI string in the "code"
 * argument, plus one action button that closes the dialog. show() packs that string into arguments
 * and shows the dialog under the tag "code".
 */
package com.garbenor.xqmuse.dialog

import android.view.Gravity
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import cn.sinata.xldutils.utils.showAllowingStateLoss
import com.facebook.drawee.view.SimpleDraweeView
import com.garbenor.xqmuse.R
import org.jetbrains.anko.find

class QrcodeDialog : BaseDialogFragment() {

    override fun initView() {
        requireView().find<TextView>(R.id.tv_action).setOnClickListener {
            dismissAllowingStateLoss()
        }

        // The string is passed unchanged as an image URI; a missing argument passes null.
        requireView().find<SimpleDraweeView>(R.id.iv_code).setImageURI(arguments?.getString("code"))
    }

    override fun setContentView(): Int  = R.layout.dialog_qr_code

    override fun setGravity(): Int  = Gravity.CENTER

    companion object {
        fun show(fm: FragmentManager,code: String) {
            val dialog = QrcodeDialog()
            dialog.arguments = bundleOf(
                "code" to code
            )

            dialog.showAllowingStateLoss(fm, "code")
        }
    }
}
