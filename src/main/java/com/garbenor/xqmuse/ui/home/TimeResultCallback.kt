/*
 * Converts the dialog's minute count into an absolute finish time on ThinkAudioService, then posts
 * an event and starts the activity's on-screen timer.
 */
package com.garbenor.xqmuse.ui.home

import android.util.Log
import com.garbenor.xqmuse.ThinkAudioService
import com.garbenor.xqmuse.utils.event.EmptyEvent
import com.garbenor.xqmuse.utils.interfaces.StringCallback
import org.greenrobot.eventbus.EventBus

class TimeResultCallback internal constructor(
		private val listener: VoiceDetailTimeListener
) : StringCallback {

	override fun onResult(rst: String) {
		Log.e("XQLog", "设置倒计时$rst")
		// "30" gives now plus 1,800,000 ms; a non-numeric result makes toLong throw.
		ThinkAudioService.finishTime = System.currentTimeMillis() + rst.toLong() * 60 * 1000
		EventBus.getDefault().post(EmptyEvent(23))
		listener.activity.startTimer()
	}
}
