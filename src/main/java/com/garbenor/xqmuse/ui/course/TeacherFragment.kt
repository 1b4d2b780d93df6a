/*
 * Shows a teacher's introduction screen. On first visibility it sets up a video player, a WebView
 * and a two-column course grid, then fetches one page of data that fills all three. The list field
 * is shared with the adapter, so getData replaces its contents in place and notifies the adapter.
 * Tapping a course fetches its detail and opens it through goDetail; tapping the play icon hides
 * the cover and starts the video. The video pauses in onPause, or when an EmptyEvent with code 20
 * arrives over EventBus, which is registered at first visibility and unregistered in onDestroy.
 */
package com.garbenor.xqmuse.ui.course

import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.visible
import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils

import com.facebook.drawee.view.SimpleDraweeView
import com.garbenor.xqmuse.MainActivity
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.network.HttpManager
import com.garbenor.xqmuse.network.TeacherBean
import com.garbenor.xqmuse.network.entity.CourseBean
import com.garbenor.xqmuse.network.entity.CourseDetail
import com.garbenor.xqmuse.ui.course.adapter.CourseGridAdapter
import com.garbenor.xqmuse.utils.cache.ProxyVideoCacheManager
import com.garbenor.xqmuse.utils.event.EmptyEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.support.v4.startActivity

import xyz.doikki.videocontroller.StandardVideoController
import xyz.doikki.videoplayer.player.VideoView

class TeacherFragment : BaseFragment() {
  /**
   * The adapter holds this same list object, so change it in place and then notify the adapter;
   * assigning a new list would leave the grid showing the old items.
   */
  val list = ArrayList<CourseBean>()
  val adapter = CourseGridAdapter(list)
  override fun onFirstVisibleToUser() {
    requireView().findViewById<VideoView>(R.id.mVideoView).setVideoController(
      StandardVideoController(
        requireContext()
      ).apply {
        addDefaultControlComponent("", false)
      })
    requireView().findViewById<WebView>(R.id.webView).settings.apply {
      javaScriptEnabled = true
      javaScriptCanOpenWindowsAutomatically = true
      defaultTextEncodingName = "utf-8" //编码
      domStorageEnabled = true//DOM Storage
      //设置强制缩放
      setSupportZoom(true)
      //设置缩放大小根据屏幕自适应大小？
      useWideViewPort = true
      loadWithOverviewMode = true
      // With a wide viewport and overview mode, the page lays out at its own width and then scales
      // to fit the screen; the viewport meta added in getData allows scaling between 0.5 and 2.0.
      layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
    }

    requireView().findViewById<WebView>(R.id.webView).apply {
      webChromeClient = object : WebChromeClient() {

      }
      webViewClient = object : WebViewClient() {

      }
      // Both the view colour and the background drawable alpha are set to zero so the layout
      // behind shows through the HTML.
      backgroundColor = 0
      background.alpha=0

    }

    requireView().findViewById<RecyclerView>(R.id.rv_course).layoutManager = GridLayoutManager(requireContext(),2)
    requireView().findViewById<RecyclerView>(R.id.rv_course).adapter = adapter
    getData()

    // The listener reads list[position] when the item is tapped, so it sees whatever getData has
    // loaded by then.
    adapter.setOnItemClickListener { _, position ->
      showDialog()
      HttpManager.getPayCourseInfoById(list[position].id).defaultScheduler().subscribe(object :
        ResultDataSubscriber<CourseDetail>(this) {
        override fun isShowToast() = true
        override fun onSuccess(msg: String?, data: CourseDetail?) {
          dismissDialog()
          dismissDialog()
          data.let { it?.goDetail(requireContext()) }
        }

        override fun onError(code: Int, msg: String) {
          // Codes 401 or 501 clear the stored token and userId and reopen MainActivity with
          // isShowLogin true; other codes go to the base handler, which shows a toast because
          // isShowToast returns true.
          if (code == 401||code==501) {
            dismissDialog()
            SPUtils.instance().remove("token").remove("userId").apply()
            startActivity<MainActivity>("isShowLogin" to true)
          } else {
            super.onError(code, msg)
            dismissDialog()
          }
          dismissDialog()

        }
      })
    }

    requireView().findViewById<ImageView>(R.id.iv_play_teacher).setOnClickListener(object:
      View.OnClickListener {
      override fun onClick(v: View?) {
        requireView().findViewById<SimpleDraweeView>(R.id.iv_cover).gone()
        requireView().findViewById<ImageView>(R.id.iv_play_teacher).gone()
        requireView().findViewById<VideoView>(R.id.mVideoView).start()
      }
    })
    // Events reach pause only after this call, and they keep arriving until onDestroy unregisters.
    EventBus.getDefault().register(this)
  }

  private fun getData() {
    HttpManager.getCoursePageList().defaultScheduler().subscribe(object : ResultDataSubscriber<TeacherBean>(this) {
      override fun isShowToast() = true
      override fun onSuccess(msg: String?, data: TeacherBean?) {
        dismissDialog()
        (requireActivity() as MainActivity).setTeacherVideoView(requireView().findViewById(R.id.mVideoView))
        // The URL is routed through the proxy cache manager, so playback reads through its local
        // cache.
        requireView().findViewById<VideoView>(R.id.mVideoView).setUrl(
          ProxyVideoCacheManager.getProxy(context).getProxyUrl(data?.videoUrl))

        requireView().findViewById<SimpleDraweeView>(R.id.iv_cover)
            .setImageURI(data?.coverUrl)
        // The play icon appears only after data arrives; tapping it hides both the icon and the
        // cover.
        requireView().findViewById<ImageView>(R.id.iv_play_teacher).visible()

        // The tutor introduction is wrapped in a head whose CSS caps images and the body at 100%
        // width and sets image height to auto, so wide images shrink and keep their aspect ratio.
        requireView().findViewById<WebView>(R.id.webView).loadDataWithBaseURL(null, "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=0.5, maximum-scale=2.0, user-scalable=yes\" /><style>img{max-width:100% !important;height:auto !important;}</style><style>body{max-width:100% !important;}</style></head><body>"+data?.tutorIntroduction, "text/html", "utf-8", null)
        list.clear()
        // A null list becomes empty, so the grid is cleared instead of keeping stale items.
        list.addAll(data?.list ?: ArrayList())
        adapter.notifyDataSetChanged()
      }

      override fun onError(code: Int, msg: String) {
        if (code == 401||code==501) {
          SPUtils.instance().remove("token").remove("userId").apply()
          startActivity<MainActivity>("isShowLogin" to true)
        } else {
          super.onError(code, msg)
        }
        dismissDialog()
      }
    })
  }


  @Subscribe
  fun pause(e: EmptyEvent) {
    // Only code 20 pauses the player; events with any other code are ignored.
    if (e.code == 20) {
      requireView().findViewById<VideoView>(R.id.mVideoView).pause()
    }
  }
  /**
   * Stops playback whenever the fragment leaves the foreground.
   */
  override fun onPause() {
    super.onPause()
    requireView().findViewById<VideoView>(R.id.mVideoView).pause()
  }

  override fun contentViewId() = R.layout.fragment_teacher

  override fun onDestroy() {
    super.onDestroy()
    EventBus.getDefault().unregister(this)
  }
}
