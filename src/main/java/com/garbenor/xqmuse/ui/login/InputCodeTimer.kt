/*
 * Counts down the resend wait on InputCodeActivity. Each tick disables and dims tv_get_code and
 * shows the seconds left in tv_3. Finishing clears tv_3 and restores the button to enabled and
 * fully opaque.
 */
package com.garbenor.xqmuse.ui.login

import android.os.CountDownTimer
import android.widget.TextView
import cn.sinata.xldutils.utils.SpanBuilder
import com.garbenor.xqmuse.R

class InputCodeTimer(private val activity: InputCodeActivity, millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
    override fun onFinish() {
        activity.findViewById<TextView>(R.id.tv_3).text = ""
        activity.findViewById<TextView>(R.id.tv_get_code).apply {
            isEnabled = true
            alpha = 1f
        }
    }

    override fun onTick(millisUntilFinished: Long) {
        // Seconds are truncated, so 59900 ms shows 59.
        val text = String.format("%ds后可重新发送验证码", millisUntilFinished / 1000)
        // Colours from index 0 up to 后, which for 59 is the text "59s".
        activity.findViewById<TextView>(R.id.tv_3).text =
                SpanBuilder(text)
                        .color(activity, 0, text.indexOf("后"), R.color.colorPrimary)
                        .build()
        // Set on every tick, so the button stays disabled for the whole countdown.
        activity.findViewById<TextView>(R.id.tv_get_code).apply {
            isEnabled = false
            alpha = 0.5f
        }
    }

}
