/*
 * Adapts ExoPlayer to DKPlayer's AbstractPlayer. The expected order is initPlayer, setDataSource,
 * then prepareAsync, and the surface may be set any time after initPlayer. ExoPlayer state changes
 * reach DKPlayer through mPlayerEventListener. The preparing flag turns the first READY after
 * prepareAsync into onPrepared, and the buffering flag pairs each later buffering start with one
 * buffering-end report. reset keeps the ExoPlayer for reuse, while release discards it.
 */
package com.garbenor.xqmuse.utils.exo

import android.content.Context
import android.content.res.AssetFileDescriptor
import android.view.Surface
import android.view.SurfaceHolder

import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.video.VideoSize

import xyz.doikki.videoplayer.player.AbstractPlayer

/**
 * DKPlayer 的 AbstractPlayer，内部为 ExoPlayer；准备好后即开始播放。
 */
class ExoMediaPlayer(context: Context) : AbstractPlayer(), Player.Listener {

    /**
     * The application context is kept, so the player holds no activity.
     */
    private val appContext: Context = context.applicationContext
    private var player: ExoPlayer? = null
    private var mediaSource: MediaSource? = null
    private var preparing = false
    private var buffering = false

    override fun initPlayer() {
        player = ExoPlayer.Builder(appContext).build().also { it.addListener(this) }
    }

    override fun setDataSource(path: String?, headers: MutableMap<String, String>?) {
        // Headers become default request properties for every HTTP request of this source, and
        // redirects between http and https are followed. DefaultDataSource also handles local,
        // asset and raw-resource URIs.
        val http = DefaultHttpDataSource.Factory()
            .setAllowCrossProtocolRedirects(true)
            .setDefaultRequestProperties(headers ?: emptyMap())
        mediaSource = DefaultMediaSourceFactory(DefaultDataSource.Factory(appContext, http))
            .createMediaSource(MediaItem.fromUri(path ?: ""))
    }

    /** 不支持 AssetFileDescriptor（应用只播网络地址与 raw 资源 uri） */
    override fun setDataSource(fd: AssetFileDescriptor?) {
    }

    override fun start() {
        player?.playWhenReady = true
    }

    override fun pause() {
        player?.playWhenReady = false
    }

    override fun stop() {
        player?.stop()
    }

    override fun prepareAsync() {
        // Without initPlayer or a data source, this returns without preparing, and no onPrepared
        // follows.
        val p = player ?: return
        val source = mediaSource ?: return
        preparing = true
        p.setMediaSource(source)
        p.playWhenReady = true
        p.prepare()
    }

    override fun reset() {
        player?.let {
            it.stop()
            it.clearMediaItems()
            it.setVideoSurface(null)
        }
        preparing = false
        buffering = false
    }

    override fun isPlaying(): Boolean {
        val p = player ?: return false
        // Ended and idle states report false even when playWhenReady is still true.
        return p.playWhenReady && (p.playbackState == Player.STATE_READY || p.playbackState == Player.STATE_BUFFERING)
    }

    override fun seekTo(time: Long) {
        player?.seekTo(time)
    }

    override fun release() {
        player?.let {
            it.removeListener(this)
            it.release()
        }
        player = null
        mediaSource = null
        preparing = false
        buffering = false
    }

    override fun getCurrentPosition(): Long = player?.currentPosition ?: 0L

    /**
     * ExoPlayer reports an unknown duration as a negative value, which is mapped to 0.
     */
    override fun getDuration(): Long = player?.duration?.takeIf { it >= 0 } ?: 0L

    override fun getBufferedPercentage(): Int = player?.bufferedPercentage ?: 0

    override fun setSurface(surface: Surface?) {
        player?.setVideoSurface(surface)
    }

    override fun setDisplay(holder: SurfaceHolder?) {
        setSurface(holder?.surface)
    }

    override fun setVolume(leftVolume: Float, rightVolume: Float) {
        // Both channels are averaged into ExoPlayer's single volume: 1.0 and 0.5 give 0.75.
        player?.volume = (leftVolume + rightVolume) / 2
    }

    override fun setLooping(isLooping: Boolean) {
        player?.repeatMode = if (isLooping) Player.REPEAT_MODE_ALL else Player.REPEAT_MODE_OFF
    }

    override fun setOptions() {
    }

    override fun setSpeed(speed: Float) {
        // PlaybackParameters(speed) keeps pitch at 1.
        player?.playbackParameters = PlaybackParameters(speed)
    }

    override fun getSpeed(): Float = player?.playbackParameters?.speed ?: 1f

    /** 网速未知 */
    override fun getTcpSpeed(): Long = 0L

    // ---- Player.Listener ----

    override fun onPlaybackStateChanged(playbackState: Int) {
        val listener = mPlayerEventListener ?: return
        // While preparing, buffering states are not reported; only the first READY ends
        // preparation and reports prepared plus rendering start.
        if (preparing) {
            if (playbackState == Player.STATE_READY) {
                preparing = false
                listener.onPrepared()
                listener.onInfo(MEDIA_INFO_RENDERING_START, 0)
            }
            return
        }
        when (playbackState) {
            Player.STATE_BUFFERING -> {
                buffering = true
                listener.onInfo(MEDIA_INFO_BUFFERING_START, getBufferedPercentage())
            }
            // READY reports buffering end only after a reported buffering start, so a READY
            // reached without buffering sends nothing.
            Player.STATE_READY -> if (buffering) {
                buffering = false
                listener.onInfo(MEDIA_INFO_BUFFERING_END, getBufferedPercentage())
            }
            Player.STATE_ENDED -> listener.onCompletion()
        }
    }

    override fun onPlayerError(error: PlaybackException) {
        // Error details are dropped; DKPlayer only learns that an error happened.
        mPlayerEventListener?.onError()
    }

    override fun onVideoSizeChanged(videoSize: VideoSize) {
        val listener = mPlayerEventListener ?: return
        listener.onVideoSizeChanged(videoSize.width, videoSize.height)
        // Rotation is reported only when ExoPlayer leaves a positive rotation for the view to
        // apply.
        if (videoSize.unappliedRotationDegrees > 0) {
            listener.onInfo(MEDIA_INFO_VIDEO_ROTATION_CHANGED, videoSize.unappliedRotationDegrees)
        }
    }
}
