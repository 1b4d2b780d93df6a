/*
 * Shows one offline course passed in through the intent. If its detailUrl is a video, the course
 * plays in a video player; otherwise the player area is hidden. The course's HTML introduction is
 * rendered in a transparent WebView. initView fills the views from the course, and initClick wires
 * the back, share, collect, play and contact buttons. The course object also holds the collect
 * state, which the collect button changes after each successful request. The video player reports
 * states back here so the first playback can be paused, and the activity's lifecycle calls are
 * passed on to the player.
 */
package com.garbenor.xqmuse.ui.course

import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebViewClient

import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.isVideo
import cn.sinata.xldutils.utils.showAllowingStateLoss
import cn.sinata.xldutils.visible

import com.share.utils.ShareUtils
import com.garbenor.xqmuse.MainActivity
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.dialog.QrcodeDialog
import com.garbenor.xqmuse.dialog.ShareDialog
import com.garbenor.xqmuse.network.HttpManager
import com.garbenor.xqmuse.network.entity.CourseDetail
import com.garbenor.xqmuse.ui.TransparentStatusBarActivity
import com.garbenor.xqmuse.utils.interfaces.StringCallback
import com.umeng.socialize.bean.SHARE_MEDIA

import kotlinx.android.synthetic.main.activity_offline_course.*

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.startActivity

import xyz.doikki.videocontroller.StandardVideoController
import xyz.doikki.videoplayer.player.BaseVideoView

class OfflineCourseActivity :TransparentStatusBarActivity(),BaseVideoView.OnStateChangeListener{

    /**
     * Read lazily from the "data" extra the first time it is used. It may be null, so every use
     * goes through ?. or ?:.
     */
    val data by lazy { intent.getParcelableExtra<CourseDetail>("data") }

    /**
     * Stays true until onPlayStateChanged has done its one-time pause. It is never reset, so later
     * state changes leave playback alone.
     */
    private var first = true

    override fun setContentView(): Int {
        return R.layout.activity_offline_course
    }

    override fun initView() {
        mVideoView.setOnStateChangeListener(this)

        val settings = webView.settings
        settings.javaScriptEnabled = true
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.defaultTextEncodingName = "utf-8"
        settings.domStorageEnabled = true
        settings.setSupportZoom(true)
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
        webView.webChromeClient = object : WebChromeClient() {
        }
        // An empty WebViewClient keeps link loads inside this WebView instead of handing them to
        // an outside browser.
        webView.webViewClient = object : WebViewClient() {
        }
        //透明背景
        webView.backgroundColor = 0
        webView.background.alpha = 0

        data?.run {
            // Only isCollect == 1 shows the collected icon; any other value shows uncollect.
            iv_collect.setImageResource(if (isCollect == 1) R.mipmap.collected else R.mipmap.uncollect)
            // The video branch hides the title bar, attaches a controller titled with courseTitle
            // and starts playback at once. That first start is what triggers the pause in
            // onPlayStateChanged. The other branch hides every video piece.
            if ((detailUrl ?: "").isVideo()) {
                titleBar.gone()
                val controller = StandardVideoController(this@OfflineCourseActivity)
                controller.addDefaultControlComponent(courseTitle, false)
                mVideoView.setVideoController(controller)
                mVideoView.setUrl(detailUrl)
                mVideoView.start()
            } else {
                cl_title.gone()
                iv_cover.gone()
                ivPlay.gone()
                mVideoView.gone()
            }
            tv_name.text = courseTitle
            tv_teacher.text = "导师 $tutor"
            tv_address.text = address ?: ""
            // briefIntroduction is wrapped in a head that sets a viewport and caps image and body
            // width at 100%, so wide images shrink to the screen. It is loaded with no base URL.
            webView.loadDataWithBaseURL(
                null,
                "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=0.5, maximum-scale=2.0, user-scalable=yes\" /><style>img{max-width:100% !important;height:auto !important;}</style><style>body{max-width:100% !important;}</style></head><body>$briefIntroduction",
                "text/html",
                "utf-8",
                null
            )
            iv_code.setImageURI(wxQrCode)
        }

    }

    override fun initClick() {
        iv_back.setOnClickListener {
            finish()
        }
        iv_share.setOnClickListener {
            val dialog = ShareDialog()
            // Only the result "wx" shares to WEIXIN; any other result shares to WEIXIN_CIRCLE.
            // Both use the same title, description and link, with the course id put in place of
            // %s.
            dialog.callback = (object :StringCallback{
                override fun onResult(rst: String) {
                    if (rst == "wx")
                        ShareUtils.share(
                            this@OfflineCourseActivity,
                            SHARE_MEDIA.WEIXIN,
                            data?.courseTitle, "传递心灵温暖，一起感受疗愈力量",
                            "https://share.example/share/#/pages/courseDetail/offLine?courseId=%s".format(
                                data?.id
                            ), null, ""
                        )
                    else
                        ShareUtils.share(
                            this@OfflineCourseActivity,
                            SHARE_MEDIA.WEIXIN_CIRCLE,
                            data?.courseTitle, "传递心灵温暖，一起感受疗愈力量",
                            "https://share.example/share/#/pages/courseDetail/offLine?courseId=%s".format(
                                data?.id
                            ), null, ""
                        )
                }

            })
            dialog.showAllowingStateLoss(supportFragmentManager,"share")
        }
        iv_collect.setOnClickListener {
            // A missing course id sends an empty string.
            HttpManager.collectCourse(data?.id ?: "")
                .defaultScheduler().subscribe(object : ResultDataSubscriber<Any>(this){
                    override fun onSuccess(msg: String?, data: Any?) {
                        // This flips the local state only after the server succeeds. For example,
                        // 1 becomes 2 and the icon turns to uncollect, while 2 or any other value
                        // becomes 1 and it turns to collected. On error the icon stays as it was.
                        this@OfflineCourseActivity.data?.apply { isCollect = if (this@OfflineCourseActivity.data?.isCollect == 1) 2 else 1 }
                        iv_collect.setImageResource(if (this@OfflineCourseActivity.data?.isCollect == 1) R.mipmap.collected else R.mipmap.uncollect)
                        dismissDialog()
                    }
                    override fun isShowToast() = true
                    override fun onError(code: Int, msg: String) {
                        when (code) {
                            // For codes 700, 401 and 501, the stored token and userId are removed
                            // and MainActivity opens with isShowLogin true. Other codes fall
                            // through to the default handling, and both paths dismiss the dialog.
                            700, 401, 501 -> {
                                SPUtils.instance().remove("token").remove("userId").apply()
                                startActivity<MainActivity>("isShowLogin" to true)
                            }
                            else -> super.onError(code, msg)
                        }
                        dismissDialog()
                    }
                })
        }
        ivPlay.setOnClickListener {
            // Hides the overlay and restarts the player that onPlayStateChanged paused.
            ivPlay.gone()
            mVideoView.start()
        }
        iv_contact.setOnClickListener {
            QrcodeDialog.show(supportFragmentManager, this.data?.wxQrCode ?: "")
        }
    }

    override fun onPlayStateChanged(playState: Int) {
        // on the first start, pause and show the play button instead
        if (playState==3 && first) {
            mVideoView.pause()
            ivPlay.visible()
            first = false
        }
    }

    override fun onPlayerStateChanged(playerState: Int) {
    }

    override fun onPause() {
        super.onPause()
        // Keeps playback in step with the activity: pause here, resume in onResume, release in
        // onDestroy.
        mVideoView.pause()
    }

    override fun onResume() {
        super.onResume()
        mVideoView.resume()
    }

    override fun onDestroy() {
        super.onDestroy()
        mVideoView.release()
    }

    override fun onBackPressed() {
        // The player gets the back press first. The activity only handles it when
        // mVideoView.onBackPressed returns false.
        if (!mVideoView.onBackPressed()) {
            super.onBackPressed()
        }
    }

}
