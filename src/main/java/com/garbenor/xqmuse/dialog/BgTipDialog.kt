/*
 * A centered prompt, sized to 85% of the screen width, that offers two ways out. Cancel opens
 * Guide2Activity, dismisses and finishes the host activity. OK opens BGMSettingActivity with
 * "fromPrivacy" set to true and dismisses, leaving the host running.
 */
package com.garbenor.xqmuse.dialog

import android.os.Bundle
import android.view.Gravity
import cn.sinata.xldutils.utils.screenWidth
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.ui.BGMSettingActivity
import com.garbenor.xqmuse.ui.guide.Guide2Activity
import kotlinx.android.synthetic.main.dialog_tip_bg.*
import org.jetbrains.anko.support.v4.startActivity
import org.jetbrains.anko.wrapContent

class BgTipDialog : BaseDialogFragment() {

    override fun setContentView(): Int {
        return R.layout.dialog_tip_bg
    }

    override fun setGravity(): Int {
        return Gravity.CENTER
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The dialog's window exists by this point. For example, a 1080-pixel screen gives a
        // 918-pixel dialog whose height wraps its content.
        dialog?.window?.setLayout((screenWidth() * 0.85).toInt(), wrapContent)
    }

    override fun initView() {
        tv_cancel.setOnClickListener {
            startActivity<Guide2Activity>()
            dismissAllowingStateLoss()
            requireActivity().finish()
        }

        tv_ok.setOnClickListener {
            startActivity<BGMSettingActivity>("fromPrivacy" to true)
            dismissAllowingStateLoss()
        }
    }
}
