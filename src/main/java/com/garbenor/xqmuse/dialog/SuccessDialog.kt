/*
 * A centered, frameless dialog that shows a message and closes itself after a two-second
 * countdown. onCreate sets the style, and onActivityCreated sizes the window once the dialog
 * exists. onViewCreated fills in the message and starts the lazily built timer, whose ticks update
 * the seconds label until onFinish dismisses the dialog.
 */
package com.garbenor.xqmuse.dialog

import android.os.Bundle
import android.os.CountDownTimer
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import cn.sinata.xldutils.utils.screenWidth
import com.garbenor.xqmuse.R
import kotlinx.android.synthetic.main.dialog_success.view.*
import org.jetbrains.anko.wrapContent

class SuccessDialog : DialogFragment() {
    private val msg by lazy {
        arguments?.getString("msg") ?: "举报成功"
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.dialog_success, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.FadeDialog)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The width is 85% of the screen, so 1080 px gives 918 px, and the height wraps the
        // content.
        dialog?.window?.setLayout(
            (screenWidth() * 0.85).toInt(),
            wrapContent
        )
        dialog?.window?.setGravity(Gravity.CENTER)
        dialog?.setCanceledOnTouchOutside(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.tv_title.text = msg
        countDownTimer.start()
    }

    // Counts down two seconds on screen, then closes the dialog
    private val countDownTimer by lazy {
        object : CountDownTimer(2_000L, 1_000L) {
            override fun onFinish() {
                dismissAllowingStateLoss()
            }

            override fun onTick(millisUntilFinished: Long) {
                // Adding 1 rounds the shown seconds up: a tick at about 1999 ms shows 2s, and one
                // at about 999 ms shows 1s. view is null-checked because it may be gone when a
                // tick fires.
                view?.tv_timer?.text = "${(millisUntilFinished / 1000) + 1}s"
            }
        }
    }

}
