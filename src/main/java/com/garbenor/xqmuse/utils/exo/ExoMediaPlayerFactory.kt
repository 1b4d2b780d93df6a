/*
 * Lets DKPlayer create a new ExoMediaPlayer per player. create() is static, so Java code can call
 * it without Companion.
 */
package com.garbenor.xqmuse.utils.exo

import android.content.Context

import xyz.doikki.videoplayer.player.PlayerFactory

/**
 * DKPlayer 的播放器工厂：用 ExoPlayer 播放
 */
class ExoMediaPlayerFactory : PlayerFactory<ExoMediaPlayer>() {

    override fun createPlayer(context: Context): ExoMediaPlayer = ExoMediaPlayer(context)

    companion object {
        @JvmStatic
        fun create(): ExoMediaPlayerFactory = ExoMediaPlayerFactory()
    }
}
