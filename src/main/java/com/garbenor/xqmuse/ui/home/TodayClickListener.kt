/*
 * Handles a click on the today card using HomeFragment.today. When isShow is 1 it opens
 * MicroVideoActivity with the video URL and title. Otherwise, if ThinkAudioService already holds
 * the same meditation id, it posts EmptyEvent(24) and picks the play or pause icon from
 * ThinkAudioService.playing. If not, it fetches the meditation details and lets
 * TodayDetailSubscriber decide what happens next.
 */
package com.garbenor.xqmuse.ui.home

import android.view.View
import android.widget.ImageView

import cn.sinata.xldutils.defaultScheduler

import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.ThinkAudioService
import com.garbenor.xqmuse.network.HttpManager
import com.garbenor.xqmuse.utils.event.EmptyEvent

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

class TodayClickListener(val fragment: HomeFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Nothing happens until today has been loaded by TodaySubscriber.
        fragment.today?.let {
            if (it.isShow == 1) {
                fragment.requireActivity().startActivity<MicroVideoActivity>(
                    "url" to fragment.today?.meditationVideo?.videoUrl,
                    "title" to fragment.today?.meditationVideo?.title
                )
            } else {
                // The same meditation is already loaded: toggle playback and refresh the button
                if (ThinkAudioService.voice?.id == fragment.today?.meditationId) {
                    EventBus.getDefault().post(EmptyEvent(24))
                    // Shows the pause image while playing is true and the play image otherwise.
                    if (ThinkAudioService.playing) {
                        fragment.view!!.findViewById<ImageView>(R.id.iv_play_today).setImageResource(R.mipmap.player_pause)
                    } else {
                        fragment.view!!.findViewById<ImageView>(R.id.iv_play_today).setImageResource(R.mipmap.play)
                    }
                } else {
                    // The dialog opened here is closed by TodayDetailSubscriber on every outcome.
                    fragment.showDialog()
                    // The outer let has already checked that today is not null.
                    HttpManager.getMeditationDetails(fragment.today!!.meditationId).defaultScheduler()
                        .subscribe(TodayDetailSubscriber(fragment, true, fragment, this))
                }
            }
        }
    }
}
