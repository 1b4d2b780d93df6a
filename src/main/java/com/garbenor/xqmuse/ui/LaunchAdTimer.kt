/*
 * A countdown whose ticks do nothing. When it finishes, it opens MainActivity with the splash
 * screen's code and closes that screen through the subscriber's splash reference.
 */
package com.garbenor.xqmuse.ui

import android.os.CountDownTimer
import com.garbenor.xqmuse.MainActivity
import org.jetbrains.anko.startActivity

class LaunchAdTimer(millisInFuture: Long, countDownInterval: Long, val subscriber: LaunchAdSubscriber) : CountDownTimer(millisInFuture, countDownInterval) {
    override fun onTick(millisUntilFinished: Long) {
    }

    override fun onFinish() {
        subscriber.splash.startActivity<MainActivity>("code" to subscriber.splash.code)
        subscriber.splash.finish()
    }
}
