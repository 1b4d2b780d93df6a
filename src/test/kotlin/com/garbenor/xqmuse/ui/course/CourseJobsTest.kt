/*
 * Drives the course screens end to end under Robolectric against the server that TestEnv sets up.
 * Each screen is built through launch, which records its controller so tearDown can wind it down.
 * Tests that need a user log in with a fresh number first. After each tap, the tests poll with
 * TestEnv.waitUntil until the async replies have reached the views. Helper methods open screens
 * the way the app does: detail fetches a course and passes it as the "data" extra, and clickItem
 * lays out a list at a fixed size before tapping a row. favourites and progress read server state
 * back, so a test can check what a tap saved. Video tests first make the shadow media player
 * report a fixed duration and fake a WiFi connection, both before the screen with the player is
 * launched.
 */
package com.garbenor.xqmuse.ui.course

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import cn.sinata.xldutils.utils.SPUtils
import com.garbenor.xqmuse.MainActivity
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.TestEnv
import com.garbenor.xqmuse.failedPage
import com.garbenor.xqmuse.clickListItem
import com.garbenor.xqmuse.loginByCode
import com.garbenor.xqmuse.dialog.QrcodeDialog
import com.garbenor.xqmuse.network.HttpManager
import com.garbenor.xqmuse.network.entity.CourseDetail
import com.garbenor.xqmuse.post
import com.garbenor.xqmuse.toastShown
import com.garbenor.xqmuse.ui.home.SearchActivity
import com.garbenor.xqmuse.ui.mine.VipActivity
import com.garbenor.xqmuse.utils.event.EmptyEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.util.DataSource
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import xyz.doikki.videoplayer.player.VideoView

/** Issue 13: the course tab, a course's detail, studying it and my courses, against the in-process server. */
@RunWith(RobolectricTestRunner::class)
class CourseJobsTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Holds the controller for every activity built by launch, in start order, so tearDown can
     * shut all of them down.
     */
    private val activities = ArrayList<ActivityController<out Activity>>()

    @Before
    fun setUp() {
        TestEnv.init()
    }

    @After
    fun tearDown() {
        // Destroying in reverse shuts later screens before the ones that opened them. runCatching
        // stops one failing lifecycle call from skipping the rest or failing an already finished
        // test.
        activities.reversed().forEach { runCatching { it.pause().stop().destroy() } }
    }

    /**
     * The number is "139" plus the last eight decimal digits of nanoTime, zero padded. For
     * example, a nanoTime ending in 00042317 gives 13900042317, so runs rarely reuse an account.
     * c7 uses the returned string as the token for TestEnv.post.
     */
    private fun login(): String = TestEnv.loginByCode("139" + (System.nanoTime() % 100_000_000).toString().padStart(8, '0'))

    /**
     * setup() takes the activity through create, start, resume and visible, so its views exist and
     * its first requests are already sent when this returns.
     */
    private fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent).also { activities.add(it) }.setup().get()

    /** As goDetail opens course [id]: its detail from the server in the "data" extra. */
    private fun <T : Activity> detail(id: String, cls: Class<T>): T =
        launch(cls, Intent(app, cls).putExtra("data", HttpManager.getPayCourseInfoById(id).blockingFirst().data!!))

    /**
     * Opens the online course screen. c8 passes OfflineCourseActivity to the two-argument form
     * instead.
     */
    private fun detail(id: String) = detail(id, CourseDetailActivity::class.java)

    /** A phone on WiFi: DKPlayer holds back streaming on a mobile network (Robolectric's default). */
    private fun onWifi() {
        val cm = app.getSystemService(android.net.ConnectivityManager::class.java)
        // Replaces the shadow's default active network with a connected TYPE_WIFI one. Each video
        // test calls this before the screen that owns the player is built.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
            android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED))
    }

    /**
     * Codes of every EmptyEvent received while this test object is registered on the default
     * EventBus. Only c10 registers, so other tests leave it empty.
     */
    private var events = ArrayList<Int>()

    /**
     * EventBus finds this handler through the annotation when the test object registers, so the
     * handler must stay public.
     */
    @Subscribe
    fun onEvent(e: EmptyEvent) {
        events.add(e.code)
    }

    @Test
    fun c10_myCoursesListsFreeCoursesAndChooseCoursePostsEvent() {
        login()
        val my = launch(MyCourseActivity::class.java)
        // The free list fills from the server while the user's own list, checked next, stays empty
        // for a newly created account.
        assertTrue(TestEnv.waitUntil { (my.findViewById<RecyclerView>(R.id.rv_free).adapter?.itemCount ?: 0) > 0 })
        assertEquals(0, my.findViewById<RecyclerView>(R.id.rv_my).adapter!!.itemCount)
        // Registration covers only the click, so only events posted by tv_action are recorded. The
        // finally block unregisters even if the click throws, because the default bus outlives
        // this test instance.
        EventBus.getDefault().register(this)
        try {
            my.findViewById<View>(R.id.tv_action).performClick()
        } finally {
            EventBus.getDefault().unregister(this)
        }
        assertTrue(events.contains(5))
    }

    /** Lays out the list [rvId] under [root] and clicks its item [pos] once the list has it. */
    private fun clickItem(root: View, rvId: Int, pos: Int) {
        val rv = root.findViewById<RecyclerView>(rvId)
        // Waits until the position exists: for example, pos 2 needs at least three items.
        assertTrue(TestEnv.waitUntil { (rv.adapter?.itemCount ?: 0) > pos })
        // A RecyclerView that has never been laid out has no children, so without layOut the view
        // holder lookup would return null.
        layOut(rv).findViewHolderForAdapterPosition(pos)!!.itemView.performClick()
    }

    private fun layOut(rv: RecyclerView): RecyclerView {
        // The exact 1080 by 4000 px specs give the list room for several rows. Only rows that fall
        // inside that height get view holders that a test can click.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 4000)
        return rv
    }

    /** Starts MainActivity and taps the course tab (2nd). */
    private fun openCourseTab(): Pair<MainActivity, CourseFragment> {
        val main = launch(MainActivity::class.java)
        ((main.findViewById<ViewGroup>(R.id.tab_layout).getChildAt(0) as ViewGroup).getChildAt(1)).performClick()
        // Index 1 matches the second tab tapped just above.
        val course = main.fragments[1] as CourseFragment
        // The course page builds its two child pages after the tab switch. c1 picks
        // PushCourseFragment and c9 picks TeacherFragment from them.
        assertTrue(TestEnv.waitUntil { course.childFragmentManager.fragments.size == 2 })
        return main to course
    }

    /**
     * Reads the collected ids straight from the server, with a null list treated as empty, so a
     * test can check what a collect tap stored rather than what the icon shows.
     */
    private fun favourites() = HttpManager.lookHistory(2, 1, 2).blockingFirst().data.orEmpty().map { it.id }

    private fun shareSaysNoWeChat(a: androidx.fragment.app.FragmentActivity) {
        a.findViewById<View>(R.id.iv_share).performClick()
        // A DialogFragment gets its view on a later main-loop pass, so the test waits for the view
        // before looking up tv_wx.
        assertTrue(TestEnv.waitUntil { (a.supportFragmentManager.findFragmentByTag("share") as DialogFragment?)?.view != null })
        (a.supportFragmentManager.findFragmentByTag("share") as DialogFragment).requireView().findViewById<View>(R.id.tv_wx).performClick()
        // Robolectric's package manager lists only the packages a test installs, so the share tap
        // ends in this toast.
        assertTrue(TestEnv.toastShown("未安装微信"))
    }

    @Test
    fun c1_courseTabListsRefreshesAndOpensThroughTheGate() {
        login()
        val (main, course) = openCourseTab()
        val push = course.childFragmentManager.fragments.filterIsInstance<PushCourseFragment>().single()
        // Waits for all three loads at once: five courses, three menu entries and two banner
        // images.
        assertTrue(TestEnv.waitUntil { push.list.size == 5 && push.topMenu.size == 3 && push.bannerImg.size == 2 })
        assertEquals(2, push.requireView().findViewById<com.youth.banner.Banner<*, *>>(R.id.banner).realCount)
        val refresh = push.requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        // Clearing first makes the next wait prove that the refresh refilled the list, rather than
        // finding the old items still there.
        push.list.clear()
        refresh.autoRefresh()
        // Each poll advances the clock 100 ms so the refresh animation can finish and the layout
        // returns to RefreshState.None.
        assertTrue(TestEnv.waitUntil { TestEnv.advance(100); push.list.size == 5 && refresh.state == RefreshState.None })
        assertEquals(1, TestEnv.failedPage(refresh, push)) // a failed load-more asks for the same page next time
        refresh.autoLoadMore()
        // Load-more moves page to 2. The list still holds five items afterwards.
        assertTrue(TestEnv.waitUntil { TestEnv.advance(100); push.page == 2 && refresh.state == RefreshState.None })
        assertEquals(5, push.list.size)
        clickItem(push.requireView(), R.id.rv_course, 2) // course 3: VIP only
        // The gate sends a VIP-only course to VipActivity instead of to the detail screen.
        TestEnv.started(main, VipActivity::class.java)
        clickItem(push.requireView(), R.id.rv_course, 1) // course 2: free
        // A free course goes straight to the detail screen, which carries the tapped course as the
        // parcel with id "2".
        assertEquals("2", TestEnv.started(main, CourseDetailActivity::class.java).getParcelableExtra<CourseDetail>("data")!!.id)
    }

    @Test
    fun c2_categoryPageSwitchesCategories() {
        login()
        val types = HttpManager.getCourseCategoryList().blockingFirst().data!!
        // Passes the server's categories with "index" 1, so the page opens on the second category.
        val a = launch(TypeCourserActivity::class.java, Intent(app, TypeCourserActivity::class.java).putExtra("types", types).putExtra("index", 1))
        assertTrue(TestEnv.waitUntil { a.list.map { it.id } == listOf("3", "5") })
        // Tapping the first category replaces the list rather than appending to it.
        clickItem(a.window.decorView, R.id.rv_type, 0)
        assertTrue(TestEnv.waitUntil { a.list.map { it.id } == listOf("1", "2") })
        a.findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoLoadMore()
        assertTrue(TestEnv.waitUntil { TestEnv.advance(100); a.page == 2 })
        // Settling after page 2 shows that the second page left the list as it was.
        TestEnv.settle()
        assertEquals(listOf("1", "2"), a.list.map { it.id })
        clickItem(a.window.decorView, R.id.rv_list, 1)
        assertEquals("2", TestEnv.started(a, CourseDetailActivity::class.java).getParcelableExtra<CourseDetail>("data")!!.id)
    }

    @Test
    fun c3_courseSearchKeepsItsOwnHistory() {
        login()
        // Seeds the home history and clears the course history, so the test can show that course
        // search writes only its own key.
        SPUtils.instance().put("SEARCH_HIS_HOME", "睡眠").remove("SEARCH_HIS_COURSE").apply()
        val s = launch(SearchActivity::class.java, Intent(app, SearchActivity::class.java).putExtra("isCourse", true))
        s.findViewById<EditText>(R.id.et_search).setText("呼吸")
        s.findViewById<View>(R.id.tv_search).performClick()
        assertEquals("呼吸", SPUtils.instance().getString("SEARCH_HIS_COURSE"))
        assertEquals("睡眠", SPUtils.instance().getString("SEARCH_HIS_HOME"))
        // Builds the result screen from the intent that the search screen started.
        val r = launch(CourseSearchResultActivity::class.java, TestEnv.started(s, CourseSearchResultActivity::class.java))
        assertTrue(TestEnv.waitUntil { r.list.map { it.id } == listOf("5") })
        assertEquals(1, TestEnv.failedPage(r.findViewById(R.id.refreshLayout), r))
        clickItem(r.window.decorView, R.id.rv_result, 0)
        assertEquals("5", TestEnv.started(r, CourseDetailActivity::class.java).getParcelableExtra<CourseDetail>("data")!!.id)
    }

    @Test
    fun c4_onlineCourseDetailFavouriteAndShare() {
        login()
        val a = detail("1")
        val texts = TestEnv.texts(a)
        assertTrue(texts.containsAll(listOf("冥想入门 21 天", "导师 林静", "第三课：与念头相处", "00:03")))
        // The course intro is rendered through loadDataWithBaseURL, so its HTML is read back from
        // the WebView shadow.
        assertTrue(shadowOf(a.findViewById<WebView>(R.id.webView)).lastLoadDataWithBaseURL.data.contains("三周时间，每天十分钟"))
        assertEquals(3, a.findViewById<RecyclerView>(R.id.rv_chapter).adapter!!.itemCount)
        assertEquals(3, a.findViewById<RecyclerView>(R.id.rv_push).adapter!!.itemCount)
        assertEquals("¥ 29.90 立即购买", a.findViewById<TextView>(R.id.tv_action).text.toString())
        a.findViewById<View>(R.id.iv_collect).performClick()
        assertTrue(TestEnv.waitUntil { favourites().contains("1") })
        // A second detail fetched after collecting reports isCollect 1, so the server, not only
        // the icon, records the favourite.
        assertEquals(1, detail("1").data!!.isCollect)
        // The same button toggles, so a second tap removes the course again.
        a.findViewById<View>(R.id.iv_collect).performClick()
        assertTrue(TestEnv.waitUntil { !favourites().contains("1") })
        shareSaysNoWeChat(a)
    }

    @Test
    fun c7_studyResumesAndSavesProgress() {
        // Every media source reports 3000 ms, so a chapter ends once the clock has moved about
        // three seconds past its start.
        ShadowMediaPlayer.setMediaInfoProvider { _: DataSource -> ShadowMediaPlayer.MediaInfo(3000, 0) }
        onWifi()
        val token = login()
        // Seeds progress before the detail loads: chapter 201 has isOver 1, and chapter 202 has
        // isOver 2 and secondLook 1.
        TestEnv.post("user/user/app-user-viewing-history/saveCourseStudyHistory", token, "chapterId" to "201", "isOver" to 1, "secondLook" to 0)
        TestEnv.post("user/user/app-user-viewing-history/saveCourseStudyHistory", token, "chapterId" to "202", "isOver" to 2, "secondLook" to 1)
        val d = detail("2")
        d.findViewById<View>(R.id.tv_action).performClick()
        val s = launch(StudyActivity::class.java, TestEnv.started(d, StudyActivity::class.java))
        val video = s.findViewById<VideoView>(R.id.mVideoView)
        // Study resumes on the second chapter (adapter index 1), the one not yet over.
        assertTrue(TestEnv.waitUntil { s.adapter.current == 1 && video.currentPlayState == VideoView.STATE_PLAYING })
        assertTrue(TestEnv.waitUntil { video.currentPosition >= 1000 }) // the saved second
        TestEnv.advance(1000)
        video.pause()
        // After one more second, pausing saves secondLook 2 for that chapter.
        assertTrue(TestEnv.waitUntil { progress("2")[1].secondLook == 2 })
        video.start() // the controller's play button
        TestEnv.advance(3000)
        // Advancing past the 3000 ms end marks the chapter over on the server.
        assertTrue(TestEnv.waitUntil { progress("2")[1].isOver == 1 })
        clickItem(s.window.decorView, R.id.rv_chapter, 0)
        assertTrue(TestEnv.waitUntil { s.adapter.current == 0 && video.currentPlayState == VideoView.STATE_PLAYING })
        TestEnv.advance(1000)
        clickItem(s.window.decorView, R.id.rv_chapter, 1)
        // Switching chapters saves the one being left: chapter 0 played for one second, so its
        // secondLook is 1.
        assertTrue(TestEnv.waitUntil { progress("2")[0].secondLook == 1 })
        val rows = layOut(s.findViewById(R.id.rv_chapter))
        // Row labels after the switch: the first chapter shows as learned and the second as the
        // one being studied.
        assertEquals(listOf("已学习", "正在学习"), (0..1).map { rows.getChildAt(it).findViewById<TextView>(R.id.tv_learn).text.toString() })
        // A fresh detail shows both chapters with isOver 1. That is the case in which studying
        // again starts from chapter 0.
        assertEquals(listOf(1, 1), detail("2").data!!.list.map { it.isOver })
        // every chapter finished: studying again starts over
        d.findViewById<View>(R.id.tv_action).performClick()
        val again = launch(StudyActivity::class.java, TestEnv.started(d, StudyActivity::class.java))
        // current is -1 until the study screen has chosen a chapter.
        assertTrue(TestEnv.waitUntil { again.adapter.current != -1 })
        assertEquals(0, again.adapter.current)
    }

    /**
     * Returns the course's chapters in server order. The tests index them by position, so index 0
     * is the first chapter.
     */
    private fun progress(id: String) = HttpManager.getPayCourseInfoById(id).blockingFirst().data!!.list

    @Test
    fun c8_offlineCourseVideoAddressQrFavouriteShare() {
        ShadowMediaPlayer.setMediaInfoProvider { _: DataSource -> ShadowMediaPlayer.MediaInfo(3000, 0) }
        onWifi()
        login()
        // The same detail fetch, opened on the offline course screen.
        val a = detail("4", OfflineCourseActivity::class.java)
        assertTrue(TestEnv.texts(a).containsAll(listOf("线下疗愈工作坊", "上海市静安区南京西路 100 号")))
        val video = a.findViewById<VideoView>(R.id.mVideoView)
        // The offline intro video ends up paused rather than playing, and the play overlay stays
        // visible.
        assertTrue(TestEnv.waitUntil { video.currentPlayState == VideoView.STATE_PAUSED })
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.ivPlay).visibility)
        a.findViewById<View>(R.id.iv_contact).performClick()
        // The contact tap shows a dialog tagged "code". The next line checks that it is the QR
        // code dialog.
        assertTrue(TestEnv.waitUntil { (a.supportFragmentManager.findFragmentByTag("code") as DialogFragment?)?.view != null })
        assertTrue(QrcodeDialog::class.java.isInstance(a.supportFragmentManager.findFragmentByTag("code")))
        a.findViewById<View>(R.id.iv_collect).performClick()
        assertTrue(TestEnv.waitUntil { favourites().contains("4") })
        shareSaysNoWeChat(a)
    }

    @Test
    fun c9_tutorTabPlaysIntroAndPausesOnLeaving() {
        // A 60 s duration keeps the intro from ending while the test switches tabs. This test
        // never logs in.
        ShadowMediaPlayer.setMediaInfoProvider { _: DataSource -> ShadowMediaPlayer.MediaInfo(60_000, 0) }
        onWifi()
        val (main, course) = openCourseTab()
        course.requireView().findViewById<View>(R.id.cb_teacher).performClick()
        val teacher = course.childFragmentManager.fragments.filterIsInstance<TeacherFragment>().single()
        // The tutor page lists the courses with ids 1, 2, 3 and 5.
        assertTrue(TestEnv.waitUntil { teacher.list.map { it.id } == listOf("1", "2", "3", "5") })
        assertTrue(shadowOf(teacher.requireView().findViewById<WebView>(R.id.webView)).lastLoadDataWithBaseURL.data.contains("林静，冥想导师"))
        clickItem(teacher.requireView(), R.id.rv_course, 1)
        TestEnv.started(main, CourseDetailActivity::class.java)
        val video = teacher.requireView().findViewById<VideoView>(R.id.mVideoView)
        teacher.requireView().findViewById<View>(R.id.iv_play_teacher).performClick()
        assertTrue(TestEnv.waitUntil { video.currentPlayState == VideoView.STATE_PLAYING })
        // Moving to the other sub-page pauses the tutor video.
        course.requireView().findViewById<View>(R.id.cb_pub).performClick()
        assertTrue(TestEnv.waitUntil { video.currentPlayState == VideoView.STATE_PAUSED })
        // Returning to the tutor page does not restart the video, so the test presses play itself.
        course.requireView().findViewById<View>(R.id.cb_teacher).performClick()
        video.start() // the controller's play button
        assertTrue(TestEnv.waitUntil { video.currentPlayState == VideoView.STATE_PLAYING })
        ((main.findViewById<ViewGroup>(R.id.tab_layout).getChildAt(0) as ViewGroup).getChildAt(0)).performClick()
        // Leaving the course tab for the first tab of MainActivity pauses the video as well.
        assertTrue(TestEnv.waitUntil { video.currentPlayState == VideoView.STATE_PAUSED })
    }
}
