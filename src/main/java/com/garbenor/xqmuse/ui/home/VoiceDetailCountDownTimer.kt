/*
 * Shows the remaining countdown as minutes and seconds in the activity's tv_timer view, and hides
 * that view when the countdown ends.
 */
package com.garbenor.xqmuse.ui.home

import android.os.CountDownTimer
import android.widget.TextView
import cn.sinata.xldutils.gone
import com.garbenor.xqmuse.R

class VoiceDetailCountDownTimer(
		private val activity: VoiceDetailActivity,
		private val offset: Long,
		millisInFuture: Long, countDownInterval: Long
) : CountDownTimer(millisInFuture, countDownInterval) {

	override fun onTick(millisUntilFinished: Long) {
		// 125000 ms shows "02:05"; minutes are not wrapped, so 3,900,000 ms shows "65:00".
		activity.findViewById<TextView>(R.id.tv_timer)
				.text = String.format("%02d:%02d", millisUntilFinished / 1000 / 60, millisUntilFinished / 1000 % 60)
	}

	override fun onFinish() {
		activity.findViewById<TextView>(R.id.tv_timer).gone()
	}

}
