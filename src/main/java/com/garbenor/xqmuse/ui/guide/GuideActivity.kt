/*
 * First guide screen, which hides the title bar, posts EmptyEvent(30) on setup and loops a bundled
 * raw video in the player view. The action button moves to Guide2Activity and finishes this
 * screen, while skip and system back both post EmptyEvent(31) first. The player is paused, resumed
 * and released in step with the activity lifecycle.
 */
package com.garbenor.xqmuse.ui.guide

import android.widget.TextView
import cn.sinata.xldutils.gone
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.RawResourceDataSource
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.ui.TransparentStatusBarActivity
import com.garbenor.xqmuse.utils.event.EmptyEvent
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity
import xyz.doikki.videoplayer.player.VideoView

class GuideActivity : TransparentStatusBarActivity() {
    override fun setContentView() = R.layout.activity_guide

    override fun initClick() {
        findViewById<TextView>(R.id.tv_skip).setOnClickListener {
            onBackPressed()
        }
        findViewById<TextView>(R.id.tv_action).setOnClickListener {
            startActivity<Guide2Activity>()
            finish()
        }

    }

    override fun initView() {
        titleBar.gone()
        EventBus.getDefault().post(EmptyEvent(30))
        playWithExo()
    }

    private fun playWithExo() {
        // Opens the raw video through ExoPlayer's RawResourceDataSource only to read back its URI;
        // a failed open just prints the exception and the method carries on.
        val dataSpec = DataSpec(RawResourceDataSource.buildRawResourceUri(R.raw.bg_movie))
        val rawResourceDataSource = RawResourceDataSource(this)
        try {
            rawResourceDataSource.open(dataSpec)
        } catch (e: RawResourceDataSource.RawResourceDataSourceException) {
            e.printStackTrace()
        }

        val url = rawResourceDataSource.uri.toString()
        // The data source is closed as soon as the URI string is taken, because only the URL is
        // handed to the VideoView.
        rawResourceDataSource.close()
        findViewById<VideoView>(R.id.player).setUrl(url)
        findViewById<VideoView>(R.id.player).setLooping(true)
        findViewById<VideoView>(R.id.player).start()

    }

    private fun playWithIjkOrMedia() {
        val url = "android.resource://" + packageName.toString() + "/2131820545"
        findViewById<VideoView>(R.id.player).setUrl(url)
    }

    override fun onPause() {
        super.onPause()
        findViewById<VideoView>(R.id.player).pause()
    }

    override fun onResume() {
        super.onResume()
        findViewById<VideoView>(R.id.player).resume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releasing the player in onDestroy frees it when the screen goes away.
        findViewById<VideoView>(R.id.player).release()
    }

    override fun onBackPressed() {
        EventBus.getDefault()
                .post(EmptyEvent(31))
        super.onBackPressed()
    }
}
