/*
 * Plays a list of meditation background tracks as a foreground service, reading the track list and
 * position from static companion fields that other code sets before starting it. onStartCommand
 * shows the notification, applies the saved volume, plays the track at index and takes a wake
 * lock. When a track ends, onFinishPlay either replays it or moves to the next one and updates
 * currentDuration. Pause, resume, volume, seek and position queries arrive only as EventBus
 * events, and results and state changes go back out as events with numeric codes.
 */
package com.garbenor.xqmuse

import android.app.Service
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.IBinder
import android.os.PowerManager
import android.util.Log

import androidx.core.app.NotificationCompat

import cn.sinata.xldutils.utils.SPUtils

import com.garbenor.xqmuse.network.entity.VoiceDetail
import com.garbenor.xqmuse.utils.AudioUtils
import com.garbenor.xqmuse.utils.event.EmptyEvent
import com.garbenor.xqmuse.utils.event.IntEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class ThinkAudioService : Service(), AudioUtils.OnAudioStatusUpdateListener {
    private val TAG = "ThinkAudioService"
    private var wakeLock: PowerManager.WakeLock? = null

    // 音频焦点监听
    private val focusChangeListener = object : AudioManager.OnAudioFocusChangeListener {
        // Only a full focus loss acts, by pausing the player; the other cases leave playback as it
        // is.
        override fun onAudioFocusChange(focusChange: Int) {
            when (focusChange) {
                AudioManager.AUDIOFOCUS_GAIN -> {
                }

                AudioManager.AUDIOFOCUS_LOSS -> {
                    thinkBgPlayer?.pause()
                }

                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                }

                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                }
            }
        }
    }

    //播放期间冥想背景音乐
    private var thinkBgPlayer: AudioUtils? = null

    companion object {
        //播放的那个次级
        var voice: VoiceDetail? = null
        /**
         * The same index is used in meditationMusicList and meditationSecondList, so the two lists
         * are read in parallel.
         */
        var index = 0
        var finishTime = 0L
        /**
         * Set from meditationSecondList when moving to the next track, or 0 when that list is
         * null.
         */
        var currentDuration = 0
        /**
         * Filled only when event 37 arrives, just before event 29 is posted, so readers should
         * wait for 29.
         */
        var currentPosition = 0L
        /**
         * This service only reads playing, to decide whether onFinishPlay starts a track; other
         * code sets it.
         */
        var playing = false
        var isRecycle = false//单次播放
    }

    override fun onCreate() {
        super.onCreate()
        EventBus.getDefault().register(this)
        Log.e(TAG, "ThinkAudioService初始化");
        //去初始化音频
        if (thinkBgPlayer == null) {
            thinkBgPlayer = AudioUtils()
            thinkBgPlayer?.setOnAudioStatusUpdateListener(this)
        }

        val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
        // A partial wake lock keeps the CPU running while the screen is off, so audio continues;
        // it is acquired in onStartCommand, not here.
        wakeLock = powerManager.newWakeLock(
            PowerManager.PARTIAL_WAKE_LOCK,
            "AudioService::WakeLock"
        )
    }

    private fun createNotificationChannel() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            val channel = android.app.NotificationChannel(
                "audio_channel",
                "音频播放",
                android.app.NotificationManager.IMPORTANCE_LOW
            )
            val manager =
                getSystemService(android.app.NotificationManager::class.java)
            manager.createNotificationChannel(channel)
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        createNotificationChannel()

        val notification =
            NotificationCompat.Builder(this, "audio_channel")
                .setContentTitle("正在疗愈")
                .setSmallIcon(R.mipmap.ic_launcher)
                .build()
        // On Android 8.0 and later the channel created above must exist before this notification
        // is posted on "audio_channel".
        startForeground(1, notification)
        // The volume is stored as a percentage, so the default of 50 becomes 0.5f.
        val i = SPUtils.instance().getInt("VOLUME_THINK", 50)
        thinkBgPlayer?.setVolume(i / 100f)
        // index must be within meditationMusicList, because List.get throws when it is out of
        // range.
        thinkBgPlayer?.startPlayMusic(this, voice?.meditationMusicList?.get(index))
        // Every start command acquires the lock again with a one-hour timeout; onDestroy releases
        // it if it is still held.
        wakeLock?.acquire(60 * 60 * 1000L) // 1小时自动释放
        return START_STICKY // 保证被杀后自动重启
    }

    @Subscribe
    fun onAudioEvent(e: EmptyEvent) {
        when (e.code) {
            33 -> {//暂停背景音乐
                thinkBgPlayer?.pause()
            }

            34 -> {//继续背景音乐
                thinkBgPlayer?.resume()
            }

            37 -> {//拿到播放位置
                currentPosition = thinkBgPlayer?.currentPosition ?: 0L
                EventBus.getDefault().post(EmptyEvent(29))
            }

            27 -> {//修改音量
                val i = SPUtils.instance().getInt("VOLUME_THINK", 50)
                thinkBgPlayer?.setVolume(i / 100f)
            }

        }
    }

    @Subscribe
    fun onIntEvent(e: IntEvent) {
        when (e.code) {
            36 -> {//去seek
                thinkBgPlayer?.seekTo(e.i)
            }
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        thinkBgPlayer?.stopPlayMusic(false)
        // WakeLock.release throws if the lock is not held, for example after the timeout has
        // passed, so isHeld is checked first.
        if (wakeLock?.isHeld == true) wakeLock?.release()
        super.onDestroy()
    }


    override fun onBind(p0: Intent?): IBinder? {
        return null
    }

    override fun onStartPlay() {
    }

    override fun onUpdate(db: Double, time: Long) {
    }

    override fun onStop(filePath: String?) {
    }

    override fun onFinishPlay() {
        //当前播放的那个
        var vo = voice ?: return
        if (isRecycle) {
            if (playing) thinkBgPlayer?.startPlayMusic(
                this,
                vo.meditationMusicList?.get(index)
            )
        } else {
            // Example: with three tracks and index 2, index becomes 3, and 3 >= 3 posts event 26
            // and stops, leaving index at 3.
            index++
            if (index >= vo.meditationMusicList?.size ?: 0) {
                EventBus.getDefault()
                    .post(EmptyEvent(26))
                return
            }
            // Example: after moving to index 1 with meditationSecondList [300, 600],
            // currentDuration becomes 600 before event 28 is posted.
            currentDuration = vo.meditationSecondList?.get(index) ?: 0
            EventBus.getDefault().post(EmptyEvent(28))
            if (playing) thinkBgPlayer?.startPlayMusic(
                this,
                vo.meditationMusicList?.get(index)
            )
        }
    }

    override fun onGetDuration(duration: Int) {
    }


}
