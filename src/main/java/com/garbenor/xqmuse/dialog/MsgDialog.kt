/*
 * Shows a centred, frameless message dialog whose title and body come from the "title" and "msg"
 * arguments, then closes itself through a countdown timer. Each lifecycle override has one job:
 * onCreate sets the style, onViewCreated fills the text and starts the timer, onActivityCreated
 * sizes the window, and onDismiss cancels the timer and notifies the optional OnDismiss callback.
 */
package com.garbenor.xqmuse.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.os.CountDownTimer
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import cn.sinata.xldutils.utils.screenWidth
import com.garbenor.xqmuse.R
import org.jetbrains.anko.find
import org.jetbrains.anko.wrapContent

class MsgDialog : DialogFragment() {

    /**
     * A missing bundle or key gives an empty string, so the text views never receive null.
     */
    private val title by lazy { arguments?.getString("title") ?: "" }
    private val msg by lazy { arguments?.getString("msg") ?: "" }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_msg, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.FadeDialog)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Width is 85% of the screen, truncated to an int; for example, a 1080-pixel screen gives
        // 918. Height wraps the content.
        dialog?.window?.setLayout((0.85 * screenWidth()).toInt(), wrapContent)
        dialog?.window?.setGravity(Gravity.CENTER)
        dialog?.setCanceledOnTouchOutside(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().find<TextView>(R.id.tv_msg).text = msg
        requireView().find<TextView>(R.id.tv_title).text = title

        // Only a title containing 失败 gets the R.mipmap.shibai drawable placed above its text.
        if (title.contains("失败"))
            requireView().find<TextView>(R.id.tv_title).setCompoundDrawablesWithIntrinsicBounds(
                0, R.mipmap.shibai, 0,
                0
            )

        countDownTimer.start()
    }

    // Closes the dialog automatically after two seconds, showing the remaining seconds
    private val countDownTimer by lazy {
        object : CountDownTimer(2000L, 1000L) {
            override fun onFinish() {
                dismissAllowingStateLoss()
            }

            override fun onTick(millisUntilFinished: Long) {
                // Integer division truncates, so adding one rounds up: 1500 ms left shows "2s" and
                // 500 ms left shows "1s".
                requireView().find<TextView>(R.id.tv_timer).text =
                    "${millisUntilFinished / 1000 + 1}s"
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Cancelling here stops later ticks, which need requireView(), and the dismiss in onFinish
        // from running after the dialog has closed by any route.
        countDownTimer.cancel()
        dismissCallbak?.onDismiss()
    }

    private var dismissCallbak: OnDismiss? = null
    fun setDismissCallback(callback: OnDismiss) {
        dismissCallbak = callback
    }

    interface OnDismiss {
        fun onDismiss()
    }
}
