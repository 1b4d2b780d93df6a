/*
 * Plays one video full screen, with the title and address taken from the intent's "title" and
 * "url" extras. initView attaches a standard controller, then releases, loads and starts the
 * VideoView in that order. The pause, resume and destroy callbacks pass the matching lifecycle
 * step to the player. The back key goes to the player first.
 */
package com.garbenor.xqmuse.ui.home

import android.widget.ImageView
import android.widget.TextView

import cn.sinata.xldutils.gone

import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.ui.TransparentStatusBarActivity

import xyz.doikki.videocontroller.StandardVideoController
import xyz.doikki.videoplayer.player.VideoView

class MicroVideoActivity : TransparentStatusBarActivity() {
    override fun setContentView(): Int = R.layout.activity_micro_video


    override fun initView() {
        // The base title bar is hidden, and the layout's tv_title shows the title instead.
        titleBar.gone()
        val title = intent.getStringExtra("title")
        findViewById<TextView>(R.id.tv_title).text = title
        val controller = StandardVideoController(this)

        controller.addDefaultControlComponent(title, false)
        findViewById<VideoView>(R.id.mVideoView).setVideoController(controller)
        // Release comes before setUrl, so any state the view already holds is dropped before the
        // new address loads.
        findViewById<VideoView>(R.id.mVideoView).release()
        // If the intent has no "url" extra, getStringExtra returns null and that null is what gets
        // passed.
        findViewById<VideoView>(R.id.mVideoView).setUrl(intent.getStringExtra("url"))
        findViewById<VideoView>(R.id.mVideoView).start()
    }

    override fun onPause() {
        super.onPause()
        findViewById<VideoView>(R.id.mVideoView).pause()
    }

    override fun onResume() {
        super.onResume()
        findViewById<VideoView>(R.id.mVideoView).resume()
    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<VideoView>(R.id.mVideoView).release()
    }

    override fun onBackPressed() {
        findViewById<VideoView>(R.id.mVideoView).let {
            // The activity closes only when the player reports that it did not consume the back
            // press.
            if (!it.onBackPressed()) {
                super.onBackPressed()
            }
        }
    }

    override fun initClick() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    }
}
