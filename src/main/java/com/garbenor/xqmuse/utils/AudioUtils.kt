/*
 * Wraps one MediaPlayer at a time. Each play call releases the previous player, builds a new one
 * and prepares it asynchronously, and the prepared callback starts it unless pause came first. The
 * prepared flag gates position, seek, pause and resume, which MediaPlayer rejects before
 * preparation. The paused flag carries a pause made during preparation into the prepared callback.
 */
package com.garbenor.xqmuse.utils

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.net.Uri

/**
 * 音频播放（背景音乐、冥想音频、树的升级音频），基于 MediaPlayer。
 */
class AudioUtils {

    interface OnAudioStatusUpdateListener {
        fun onStartPlay()

        fun onUpdate(db: Double, time: Long)

        fun onStop(filePath: String?)

        fun onFinishPlay()

        fun onGetDuration(duration: Int)
    }

    private var mediaPlayer: MediaPlayer? = null
    private var listener: OnAudioStatusUpdateListener? = null
    private var url: String? = null
    /**
     * Kept across players, so a volume set before or between plays applies to the next player.
     */
    private var volume = 1f
    private var prepared = false
    private var paused = false

    /** 当前播放位置（毫秒） */
    val currentPosition: Long
        get() = if (prepared) mediaPlayer?.currentPosition?.toLong() ?: 0L else 0L

    fun setOnAudioStatusUpdateListener(listener: OnAudioStatusUpdateListener?) {
        this.listener = listener
    }

    /** 播放一次，播完回调 onFinishPlay */
    fun startPlayMusic(context: Context, url: String?) {
        play(context, url, false)
    }

    /** 循环播放 */
    fun loopPlayMusic(context: Context, url: String?) {
        play(context, url, true)
    }

    private fun play(context: Context, url: String?, loop: Boolean) {
        release()
        // The old player is released even for an empty url, so an empty url stops playback without
        // starting anything.
        if (url.isNullOrEmpty()) return
        this.url = url
        paused = false
        val player = MediaPlayer()
        mediaPlayer = player
        player.setAudioAttributes(
            AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build()
        )
        player.isLooping = loop
        player.setVolume(volume, volume)
        player.setOnPreparedListener {
            prepared = true
            listener?.onGetDuration(it.duration)
            // 准备期间被暂停的，等 resume 再播
            if (!paused) {
                it.start()
                listener?.onStartPlay()
            }
        }
        player.setOnCompletionListener {
            if (!it.isLooping) listener?.onFinishPlay()
        }
        // Returning true marks the error as handled, which keeps MediaPlayer from calling the
        // completion listener, so onFinishPlay is not sent after a failure.
        player.setOnErrorListener { _, what, extra ->
            System.err.println("AudioUtils: error $what/$extra playing $url")
            true
        }
        // If the source cannot be set, the player stays assigned but never prepares, so pause,
        // resume and seek do nothing until the next play.
        try {
            player.setDataSource(context, Uri.parse(url))
            player.prepareAsync()
        } catch (e: Exception) {
            // 地址不可用：不播放
            e.printStackTrace()
        }
    }

    /** 停止播放；notify 为 true 时回调 onStop */
    fun stopPlayMusic(notify: Boolean) {
        val path = url
        release()
        if (notify) listener?.onStop(path)
    }

    fun pause() {
        paused = true
        val player = mediaPlayer ?: return
        if (prepared && player.isPlaying) player.pause()
    }

    fun resume() {
        paused = false
        val player = mediaPlayer ?: return
        // While still preparing, this only clears paused, and the prepared callback then starts
        // playback.
        if (prepared && !player.isPlaying) {
            player.start()
            listener?.onStartPlay()
        }
    }

    fun seekTo(ms: Int) {
        if (prepared) mediaPlayer?.seekTo(ms)
    }

    /** 音量 0..1 */
    fun setVolume(volume: Float) {
        this.volume = volume
        mediaPlayer?.setVolume(volume, volume)
    }

    fun release() {
        mediaPlayer?.let {
            // Listeners are cleared first so callbacks of the discarded player cannot change the
            // state of the next one. The stop is guarded because isPlaying and stop throw
            // IllegalStateException in some player states.
            it.setOnPreparedListener(null)
            it.setOnCompletionListener(null)
            it.setOnErrorListener(null)
            try {
                if (prepared && it.isPlaying) it.stop()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
            it.release()
        }
        mediaPlayer = null
        prepared = false
    }
}
