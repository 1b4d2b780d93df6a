/*
 * Plays a course's chapter videos, fetched by the intent's id, with a chapter list below the
 * player. After loading it picks the chapter to play: the intent's index, or else the one after
 * the last finished chapter. Each chapter start releases the player, sets the URL and cover, and
 * keeps the chapter's saved second so the first PLAYING state can seek there. Switching chapters,
 * pausing and finishing a video each send progress to the server. Error codes 700, 401 and 501
 * clear the stored token and userId and open the main screen with its login shown.
 */
package com.garbenor.xqmuse.ui.course

import android.util.Log
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.visible

import com.garbenor.xqmuse.MainActivity
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.network.HttpManager
import com.garbenor.xqmuse.network.entity.Chapter
import com.garbenor.xqmuse.ui.TransparentStatusBarActivity
import com.garbenor.xqmuse.ui.course.adapter.ChapterAdapter
import com.garbenor.xqmuse.utils.glide.GlideUtil

import kotlinx.android.synthetic.main.activity_study.*

import org.jetbrains.anko.startActivity

import xyz.doikki.videocontroller.StandardVideoController
import xyz.doikki.videoplayer.player.BaseVideoView
import xyz.doikki.videoplayer.player.VideoView

class StudyActivity : TransparentStatusBarActivity(), BaseVideoView.OnStateChangeListener {
    /**
     * Nullable; getData sends an empty id when the extra is missing.
     */
    private val id by lazy { intent.getStringExtra("id") }
    internal val chapters = arrayListOf<Chapter>()
    /**
     * The adapter shares the chapters list, and adapter.current is the index of the playing
     * chapter, with -1 meaning none chosen yet.
     */
    internal val adapter = ChapterAdapter(chapters)
    override fun setContentView(): Int = R.layout.activity_study

    override fun initClick() {
        iv_back.setOnClickListener { finish() }
        ivPlay.setOnClickListener {
            ivPlay.gone()
            mVideoView.start()
        }
        adapter.setOnItemClickListener { _, position ->
            saveProgress(2, (mVideoView.currentPosition / 1000).toInt())
            adapter.current = position
            startPlay()
            adapter.notifyDataSetChanged()
        }
    }

    override fun initView() {
        titleBar.gone()
        // Stays -1 when the extra is absent, which makes getData choose the chapter.
        adapter.current = intent.getIntExtra("index", -1)
        mVideoView.setOnStateChangeListener(this)
        val controller = StandardVideoController(this)
        controller.addDefaultControlComponent("课程详情", false);
        mVideoView.setVideoController(controller);
        rv_chapter.layoutManager = LinearLayoutManager(this)
        rv_chapter.adapter = adapter
        getData()
    }

    private fun getData() {
        HttpManager.studyPageByChapterId(id ?: "").defaultScheduler().subscribeWith(object :
            ResultDataSubscriber<List<Chapter>>(this) {
            override fun onSuccess(msg: String?, data: List<Chapter>?) {
                chapters.clear()
                chapters.addAll(data ?: arrayListOf())
                adapter.notifyDataSetChanged()
                if (adapter.current == -1) {
                    // Continue after the last finished chapter, or start over from the beginning
                    val chapter = chapters.findLast { it.isOver == 1 }
                    // If no chapter is finished, findLast gives null and indexOf gives -1, so
                    // current becomes 0; with five chapters and the last finished at index 2,
                    // current is 3, and if index 4 is finished it wraps to 0.
                    val index = chapters.indexOf(chapter)
                    adapter.current = if (index == chapters.lastIndex) 0 else index + 1
                }
                Log.e("MMP", "续接章节:{${adapter.current}}")
                // With an empty list, startPlay is skipped because it would index into no
                // chapters.
                if (chapters.isNotEmpty()) startPlay()
                dismissDialog()
            }
            override fun isShowToast(): Boolean = true
            override fun onError(code: Int, msg: String) {
                if (code == 700 || code == 401 || code == 501) {
                    SPUtils.instance().remove("token").remove("userId").apply()
                    startActivity<MainActivity>("isShowLogin" to true)
                } else {
                    super.onError(code, msg)
                }
                dismissDialog()
            }
        })
    }

    internal fun startPlay() {
        mVideoView.release()
        mVideoView.setUrl(chapters[adapter.current].videoUrl)
        GlideUtil.load(this, chapters.get(adapter.current).videoUrl, iv_cover,0)
        mVideoView.start()
        // Stored rather than sought now; the PLAYING branch of onPlayStateChanged applies it once.
        seekTo = chapters[adapter.current].secondLook
    }

    /**
     * Resume point in seconds for the chapter just started; 0 means no seek.
     */
    private var seekTo = 0
    override fun onPlayerStateChanged(playerState: Int) {

    }

    override fun onPlayStateChanged(playState: Int) {
        when (playState) {
            VideoView.STATE_PLAYBACK_COMPLETED -> {
                // Marked locally so the list shows it, and saveProgress(1, 0) also resets the
                // chapter's secondLook to 0.
                chapters[adapter.current].isOver = 1
                saveProgress(1, 0)
                iv_cover.visible()
                ivPlay.visible()
                adapter.notifyDataSetChanged()
            }
            VideoView.STATE_PAUSED -> {
                saveProgress(2, (mVideoView.currentPosition / 1000).toInt())
            }
            VideoView.STATE_PLAYING -> {
                iv_cover.gone()
                ivPlay.gone()
                if (seekTo != 0) {
                    // Seconds become milliseconds, so 65 becomes 65000; clearing it keeps later
                    // PLAYING states, such as after a pause, from jumping back.
                    mVideoView.seekTo(seekTo.toLong() * 1000)
                    seekTo = 0
                }
            }
        }
    }

    private fun saveProgress(isOver: Int,second:Int) {
        // Updated before the request, so picking this chapter again resumes here even if the save
        // fails.
        chapters[adapter.current].secondLook = second
        HttpManager.saveCourseStudyHistory(chapters[adapter.current].id, isOver ,second).defaultScheduler().subscribeWith(object : ResultDataSubscriber<Any>(this) {
            override fun onSuccess(msg: String?, data: Any?) {
                dismissDialog()
            }

            override fun isShowToast(): Boolean = false

            override fun onError(code: Int, msg: String) {
                if (code == 700 || code == 401 || code == 501) {
                    Toast.makeText(this@StudyActivity, "记录失败", Toast.LENGTH_SHORT).show()
                    SPUtils.instance().remove("token").remove("userId").apply()
                    startActivity<MainActivity>("isShowLogin" to true)
                } else {
                    super.onError(code, msg)
                    Toast.makeText(this@StudyActivity, "记录失败", Toast.LENGTH_SHORT).show()
                }
                dismissDialog()
            }
        })
    }

    override fun onPause() {
        super.onPause()
        mVideoView.pause();
    }

    override fun onResume() {
        super.onResume()
        mVideoView.resume();
    }

    override fun onDestroy() {
        super.onDestroy()
        mVideoView.release();
    }

    override fun onBackPressed() {
        // The activity closes only when the video view does not handle the back press itself.
        if (!mVideoView.onBackPressed()) {
            super.onBackPressed()
        }
    }

}
