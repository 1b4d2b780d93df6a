/*
 * Shows one voice's detail screen and keeps it in step with the shared state of ThinkAudioService,
 * which holds the current voice, the play flag, the position and the stop time. The buttons post
 * EmptyEvent or IntEvent codes over EventBus, and onEvent redraws the icon, the seek bar and the
 * time labels when codes 26, 28 or 29 come back. The screen only mirrors playback when the
 * service's voice id equals this voice's id. The events are registered in initView and
 * unregistered in onDestroy, which also cancels the countdown.
 */
package com.garbenor.xqmuse.ui.home

import android.os.CountDownTimer
import android.widget.SeekBar
import androidx.core.os.bundleOf
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.showAllowingStateLoss
import cn.sinata.xldutils.utils.whiteToast
import cn.sinata.xldutils.visible
import com.garbenor.xqmuse.MainActivity
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.ThinkAudioService
import com.garbenor.xqmuse.dialog.CommentDialog
import com.garbenor.xqmuse.dialog.VolumeDialog
import com.garbenor.xqmuse.network.HttpManager
import com.garbenor.xqmuse.network.entity.VoiceDetail
import com.garbenor.xqmuse.ui.TransparentStatusBarActivity
import com.garbenor.xqmuse.utils.event.EmptyEvent
import com.garbenor.xqmuse.utils.event.IntEvent
import kotlinx.android.synthetic.main.activity_voice_detail.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.startActivity

class VoiceDetailActivity : TransparentStatusBarActivity() {

    /**
     * Read lazily from the "data" extra. If it is null, initView fills no fields, and the id
     * checks compare the service's voice id against null.
     */
    internal val voiceDetail: VoiceDetail?  by lazy { intent.getParcelableExtra<VoiceDetail>("data") }

    /**
     * Only one countdown runs at a time: startTimer replaces it, and event 26 and onDestroy cancel
     * it.
     */
    private var countDownTimer: CountDownTimer? = null

    override fun setContentView(): Int = R.layout.activity_voice_detail

    override fun initClick() {
        iv_back.setOnClickListener {
            finish()
        }
        iv_collect.setOnClickListener {
            collect()
        }

        iv_play.setOnClickListener {
            // If this voice is already the service's voice, code 24 is posted and the icon is then
            // picked from the playing flag read just after the post.
            if (ThinkAudioService.voice?.id == voiceDetail?.id) {
                EventBus.getDefault().post(EmptyEvent(24))
                if (ThinkAudioService.playing)
                    iv_play.setImageResource(R.mipmap.player_pause)
                else
                    iv_play.setImageResource(R.mipmap.play_detail)
            } else {
                // For a different voice, code 26 is posted first when something is playing; this
                // activity's own onEvent also handles 26 and resets its progress. Then the service
                // gets this voice and code 25 is posted.
                if (ThinkAudioService.playing) EventBus.getDefault().post(EmptyEvent(26))
                ThinkAudioService.voice = voiceDetail
                EventBus.getDefault().post(EmptyEvent(25))
                iv_play.setImageResource(R.mipmap.player_pause)
            }
        }

        iv_share.setOnClickListener(VoiceDetailShareListener(this))
        iv_time.setOnClickListener(VoiceDetailTimeListener(this))
        iv_recycle.setOnClickListener {
            // The choice is saved under IS_RECYCLE so initView can restore it on the next visit.
            ThinkAudioService.isRecycle = !ThinkAudioService.isRecycle
            iv_recycle.setImageResource(if (ThinkAudioService.isRecycle) R.mipmap.danquxunhuan else R.mipmap.ic_recycle)
            whiteToast(if (ThinkAudioService.isRecycle) "当前播放模式已设置为单曲循环" else "当前播放模式已设置为顺序播放")
            SPUtils.instance().put("IS_RECYCLE", ThinkAudioService.isRecycle).apply()
        }
        tv_comment.setOnClickListener {
            CommentDialog().apply {
                arguments = bundleOf("id" to voiceDetail?.id)
            }.showAllowingStateLoss(supportFragmentManager, "comment")
        }
        iv_volume.setOnClickListener {
            VolumeDialog().showAllowingStateLoss(supportFragmentManager, "vol")
        }

        sb_voice.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            }

            // Dragging while playing disables the play button and posts 24.
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                if (ThinkAudioService.playing) {
                    iv_play.isEnabled = false
                    EventBus.getDefault().post(EmptyEvent(24))
                }
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // On release, code 17 is posted with the bar's progress in seconds, defaulting to
                // 0, only if playback is not running, and the play button is enabled again.
                if (!ThinkAudioService.playing) {
                    EventBus.getDefault().post(IntEvent(17, seekBar?.progress
                        ?: 0))
                    iv_play.isEnabled = true
                }
            }

        })
    }

    override fun initView() {
        titleBar.gone()
        ThinkAudioService.isRecycle = SPUtils.instance().getBoolean("IS_RECYCLE", false)
        iv_recycle.setImageResource(if (ThinkAudioService.isRecycle) R.mipmap.danquxunhuan else R.mipmap.ic_recycle)
        voiceDetail?.let {
            iv_collect.setImageResource(if (it.favorite == 1) R.mipmap.collected else R.mipmap.uncollect)
            iv_bg.setImageURI(it.backgroundUrl)
            tv_name.text = it.meditationTitle
            tv_subtitle.text = it.detailDescription
            tv_comment.text = it.questionCount
            // Seconds come from meditationSecondList, at ThinkAudioService.index for the current
            // voice or the first entry otherwise. A null list or an out-of-range index gives 0.
            val duration = if (ThinkAudioService.voice?.id == it.id) it.meditationSecondList?.getOrNull(ThinkAudioService.index)
                    ?: 0 else it.meditationSecondList?.firstOrNull() ?: 0
            // The value is in seconds, so 125 gives "02:05". The bar max uses the same unit.
            tv_total.text = String.format("%02d:%02d", duration / 60, duration % 60)
            sb_voice.max = duration
            if (ThinkAudioService.voice?.id == it.id) {
                if (ThinkAudioService.finishTime != 0L)
                    startTimer()
                if (ThinkAudioService.playing) iv_play.setImageResource(R.mipmap.player_pause)
                // currentPosition is in milliseconds, so 125400 becomes 125 s and "02:05".
                tv_progress.text = String.format("%02d:%02d", ThinkAudioService.currentPosition / 1000 / 60, ThinkAudioService.currentPosition / 1000 % 60)
                sb_voice.progress = (ThinkAudioService.currentPosition / 1000).toInt()
            }
        }
        EventBus.getDefault().register(this)
        iv_play.keepScreenOn = true
    }

    /**
     * Cancels any running countdown, then starts a new one for the time left until
     * ThinkAudioService.finishTime, ticking every 1000 ms.
     */
    internal fun startTimer() {
        countDownTimer?.cancel()
        tv_timer.visible()
        val duration = ThinkAudioService.finishTime - System.currentTimeMillis()
        countDownTimer = VoiceDetailCountDownTimer(this, duration, duration, 1000L).start()
    }

    private fun collect() {
        // A missing id is sent as an empty string.
        HttpManager.favorite(voiceDetail?.id ?: "")
            .defaultScheduler()
            .subscribe(object : ResultDataSubscriber<Any>(this) {
                override fun onSuccess(msg: String?, data: Any?) {
                    // Changed only after the server succeeds: 1 becomes 2, and any other value
                    // becomes 1.
                    voiceDetail?.favorite = if (voiceDetail?.favorite == 1) 2 else 1
                    iv_collect.setImageResource(if (voiceDetail?.favorite == 1) R.mipmap.collected else R.mipmap.uncollect)
                    dismissDialog()
                }

                override fun onError(code: Int, msg: String) {
                    // For these codes the saved token and userId are removed and MainActivity
                    // opens with isShowLogin set. The progress dialog is closed in both branches.
                    if (code == 700 || code == 401 || code == 501) {
                        SPUtils.instance().remove("token").remove("userId").apply()
                        startActivity<MainActivity>("isShowLogin" to true)
                    } else super.onError(code, msg)
                    dismissDialog()
                }


                override fun isShowToast(): Boolean = true
            })
    }

    @Subscribe
    fun onEvent(e: EmptyEvent) {
        // Code 26 resets the screen whichever voice it concerns: play icon, zero progress, hidden
        // timer, cancelled countdown.
        if (e.code == 26) {
            iv_play.setImageResource(R.mipmap.play_detail)
            sb_voice.progress = 0
            tv_progress.text = "00:00"
            tv_timer.gone()
            countDownTimer?.cancel()
        } else if (e.code == 28 && ThinkAudioService.voice?.id == voiceDetail?.id) {
            tv_total.text = String.format("%02d:%02d", ThinkAudioService.currentDuration / 60, ThinkAudioService.currentDuration % 60)
            sb_voice.max = ThinkAudioService.currentDuration
        } else if (e.code == 29 && ThinkAudioService.voice?.id == voiceDetail?.id) {
            tv_progress.text = String.format("%02d:%02d", ThinkAudioService.currentPosition / 1000 / 60, ThinkAudioService.currentPosition / 1000 % 60)
            sb_voice.progress = (ThinkAudioService.currentPosition / 1000).toInt()
        }
    }

    /**
     * Unregistering and cancelling here stop event and timer callbacks from reaching the views of
     * a destroyed screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        countDownTimer?.cancel()
    }

}
