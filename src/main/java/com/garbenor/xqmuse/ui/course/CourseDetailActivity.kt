/*
 * Shows a course's detail screen, built from a CourseDetail passed in the launching intent under
 * "data": a cover, title, tutor, learner count, an HTML intro in a WebView, a chapter list and a
 * two-column grid of pushed courses. initView fills these once and sets the action button's label.
 * initClick wires the buttons, and that label decides whether a tap opens StudyActivity or starts
 * an order through getData. The three tabs and the scroll position are kept in step. A tab tap
 * scrolls and sets scrollByTab, so the scroll listener stops reselecting tabs until a timer clears
 * the flag.
 */
package com.garbenor.xqmuse.ui.course

import android.app.Activity
import android.content.Intent
import android.os.CountDownTimer
import android.util.TypedValue
import android.webkit.WebSettings
import android.widget.Toast
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.utils.SpanBuilder
import cn.sinata.xldutils.visible
import com.google.android.material.appbar.AppBarLayout
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.network.HttpManager
import com.garbenor.xqmuse.network.entity.Chapter
import com.garbenor.xqmuse.network.entity.CourseBean
import com.garbenor.xqmuse.network.entity.CourseDetail
import com.garbenor.xqmuse.ui.TransparentStatusBarActivity
import com.garbenor.xqmuse.ui.course.adapter.ChapterAdapter
import com.garbenor.xqmuse.ui.course.adapter.CourseGridAdapter
import com.garbenor.xqmuse.utils.AppBarStateChangeListener
import kotlinx.android.synthetic.main.activity_course_deatil.*
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColorResource

class CourseDetailActivity : TransparentStatusBarActivity() {
    /**
     * True while a tab-started smooth scroll runs; the scroll listener ignores changes then, so
     * passing over section headers does not flicker the selected tab.
     */
    var scrollByTab = false
    /**
     * Kept so a new tab tap can cancel the old timer; otherwise the earlier timer could clear
     * scrollByTab partway through the second scroll.
     */
    private var timer: CountDownTimer? = null
    /**
     * Read lazily from the intent and null when the extra is missing; in that case initView fills
     * nothing and order requests fall back to an empty id.
     */
    val data by lazy { intent.getParcelableExtra<CourseDetail?>("data") }
    private val chapterList = arrayListOf<Chapter>()
    /**
     * Both adapters wrap these same lists, so initView adds items to the lists and then notifies
     * the adapters instead of replacing them.
     */
    private val chapterAdapter = ChapterAdapter(chapterList)
    val courseList = arrayListOf<CourseBean>()
    private val courseAdapter = CourseGridAdapter(courseList)
    /**
     * Milliseconds, used both as the smooth-scroll duration and as the timer length, so
     * scrollByTab clears as the scroll ends.
     */
    private val SCROLL_DURATION = 500
    override fun setContentView() = R.layout.activity_course_deatil

    override fun initClick() {
        iv_back.setOnClickListener { finish() }
        tv_send.setOnClickListener { getData(true) }
        tv_action.setOnClickListener {
            // The label doubles as state: "立即学习" means the course can be studied now, and any
            // other text (the price label) means a tap starts an order.
            if (tv_action.text == "立即学习") {
                // A null list does not count as empty here, so it falls through and StudyActivity
                // gets a null id.
                if (data?.list?.isEmpty() == true) {
                    Toast.makeText(this, "该课程暂未添加章节", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }

                startActivity<StudyActivity>("id" to data?.list?.firstOrNull()?.id)
            } else getData(false)
        }
        iv_collect.setOnClickListener(CourseCollectListener(this))
        iv_share.setOnClickListener(CourseShareListener(this))
        cb_intro.setOnClickListener {
            scroll2Position(0)
            checkTab(0)
        }
        cb_chapter.setOnClickListener {
            scroll2Position(1)
            checkTab(1)
        }
        cb_push.setOnClickListener {
            scroll2Position(2)
            checkTab(2)
        }
        // Sections are checked from the lowest up so the furthest header passed wins. Example:
        // with tv_1.top = 800 and tv_2.top = 1500, scrollY 900 selects tab 1, and scrollY 1600
        // selects tab 2.
        scrollView.setOnScrollChangeListener { _: NestedScrollView?, _: Int, scrollY: Int, _: Int, _: Int ->
            if (!scrollByTab) {
                when {
                    scrollY >= tv_2.top -> checkTab(2)
                    scrollY >= tv_1.top -> checkTab(1)
                    else -> checkTab(0)
                }
            }
        }
        // Position i indexes data.list directly; this matches the adapter only because chapterList
        // was filled from that same list in the same order.
        chapterAdapter.setOnItemClickListener { _, i ->
            if (tv_action.text == "立即学习") startActivity<StudyActivity>(
                "id" to data?.list?.get(i)?.id,
                "index" to i
            )
            else {
                getData(false)
            }
        }
        courseAdapter.setOnItemClickListener(PushCourseClick(this))
    }

    override fun initView() {
        // The base title bar is hidden because back, share and collect icons live in this screen's
        // own app bar.
        gone(titleBar)
        webView.run {
            settings.run {
                javaScriptEnabled = true
                javaScriptCanOpenWindowsAutomatically = true
                defaultTextEncodingName = "utf-8"
                domStorageEnabled = true
                //设置支持缩放
                setSupportZoom(true)
                useWideViewPort = true
                loadWithOverviewMode = true
                // Together with the viewport meta tag in the loaded HTML, this fits the intro to
                // the screen width while still allowing zoom.
                layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING

            }
            webChromeClient = CourseDetailChromeClient()
            webViewClient = CourseDetailWebClient()
        }
        rv_chapter.run {
            layoutManager = LinearLayoutManager(this@CourseDetailActivity)
            adapter = chapterAdapter
        }
        rv_push.run {
            layoutManager = GridLayoutManager(this@CourseDetailActivity, 2)
            adapter = courseAdapter
        }
        webView.run {
            // Clears the WebView background so the layout behind it shows through.
            backgroundColor = 0
            background.alpha = 0
        }
        appbar.addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout?, state: State?, ratio: Double) {
                // bg stays transparent until ratio reaches 0.2, then rises linearly to 1. Example:
                // ratio 0.6 gives (0.6 − 0.2) / 0.8 = 0.5.
                bg.alpha = if (ratio < 0.2) 0f else ((ratio - 0.2) / 0.8).toFloat()
                when (state) {
                    State.EXPANDED -> {
                        iv_back.imageResource = R.mipmap.icon_back_white
                        iv_share.imageResource = R.mipmap.ic_share
                        // The icon is swapped only when the course is not collected, so the
                        // collected icon stays the same in both app bar states.
                        if (data?.isCollect != 1) iv_collect.imageResource = R.mipmap.uncollect
                        tvTitle.textColorResource = R.color.white
                    }
                    State.COLLAPSED -> {
                        iv_back.imageResource = R.mipmap.back
                        iv_share.imageResource = R.mipmap.ic_share_black
                        if (data?.isCollect != 1) iv_collect.imageResource = R.mipmap.uncollect_b
                        tvTitle.textColorResource = R.color.textColor
                    }
                    else -> {}
                }
            }

        })
        data?.run {
            iv_collect.setImageResource(if (data?.isCollect == 1) R.mipmap.collected else R.mipmap.uncollect)
            iv_cover.setImageURI(detailUrl)
            tv_name.text = courseTitle
            tv_teacher.text = "导师 $tutor"
            tv_count.text = "${count}人已加入学习"
            // The base URL is null. The styles cap images and the body at the screen width, and
            // the intro text is appended straight after the head.
            webView.loadDataWithBaseURL(
                null,
                "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=0.5, maximum-scale=2.0, user-scalable=yes\" />" +
                        "<style>img{max-width:100% !important;height:auto !important;}</style>" +
                        "<style>body{max-width:100% !important;}</style>" +
                        "</head><body>$briefIntroduction",
                "text/html",
                "utf-8",
                null
            )
            chapterList.addAll(list)
            chapterAdapter.notifyDataSetChanged()
            courseList.addAll(list2)
            courseAdapter.notifyDataSetChanged()
            // Only chargeType 3 shows tv_send, whose tap calls getData(true).
            if (chargeType == 3) visible(tv_send)

            // The course is studyable when chargeType is 1, when it is already bought, or when
            // chargeType is 2 and the user is a VIP.
            if (chargeType == 1 || isBuy == 1 || (chargeType == 2 && isVip == 1)) {
                tv_action.text = "立即学习"
            } else {
                val s = String.format("¥ %s 立即购买", generalPrice!!)
                // Two size spans are applied: one over the first character ("¥"), and one starting
                // at index 2 that covers the price's length. Example: with price "99", the text is
                // "¥ 99 立即购买" and the second span covers "99".
                tv_action.text = SpanBuilder(s).size(0, 1, 12).size(2, 2 + generalPrice.length, 21).build()
            }
        }
    }

    /**
     * Values other than 0–2 do not scroll, but they still set the flag and start the timer.
     */
    private fun scroll2Position(position: Int) {
        scrollByTab = true
        timer?.cancel()
        when (position) {
            0 -> scrollView.smoothScrollTo(0, 0, SCROLL_DURATION)
            1 -> scrollView.smoothScrollTo(0, tv_1.top, SCROLL_DURATION)
            2 -> scrollView.smoothScrollTo(0, tv_2.top, SCROLL_DURATION)
        }
        // The tick interval equals the duration, so only onFinish matters.
        timer = object : CountDownTimer(SCROLL_DURATION.toLong(), SCROLL_DURATION.toLong()) {
            override fun onTick(millisUntilFinished: Long) {}
            override fun onFinish() {
                scrollByTab = false
            }
        }.start()
    }

    /**
     * The selected tab gets 21sp text in textColor and a visible indicator; the other two get 16sp
     * textColor99 text and a hidden indicator. Any i other than 0 or 1 selects the third tab.
     */
    private fun checkTab(i: Int) {
        when (i) {
            0 -> {
                cb_intro.textColorResource = R.color.textColor
                cb_intro.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21f)
                visible(iv_tab_1)

                cb_chapter.textColorResource = R.color.textColor99
                cb_chapter.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                gone(iv_tab_2)

                cb_push.textColorResource = R.color.textColor99
                cb_push.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                gone(iv_tab_3)
            }
            1 -> {
                cb_chapter.textColorResource = R.color.textColor
                cb_chapter.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21f)
                visible(iv_tab_2)

                cb_intro.textColorResource = R.color.textColor99
                cb_intro.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                gone(iv_tab_1)

                cb_push.textColorResource = R.color.textColor99
                cb_push.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                gone(iv_tab_3)
            }
            else -> {
                cb_push.textColorResource = R.color.textColor
                cb_push.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21f)
                visible(iv_tab_3)

                cb_intro.textColorResource = R.color.textColor99
                cb_intro.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                gone(iv_tab_1)

                cb_chapter.textColorResource = R.color.textColor99
                cb_chapter.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                gone(iv_tab_2)
            }
        }
    }

    private fun getData(isSend: Boolean) {
        // The id falls back to an empty string when data is null. isSend tells
        // ConfirmOrderSubscriber whether the request came from tv_send or from a buy tap.
        HttpManager.confirmOrder(data?.id ?: "")
            .defaultScheduler()
            .subscribe(
                ConfirmOrderSubscriber(
                    this,
                    true,
                    this,
                    this,
                    isSend
                )
            )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Any request code with RESULT_OK marks the course bought and switches the label, so later
        // action and chapter taps open StudyActivity instead of ordering.
        if (resultCode == Activity.RESULT_OK) {
            data?.isBuy = 1
            tv_action.text = "立即学习"
        }
    }
}
