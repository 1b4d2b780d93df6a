/*
 * Robolectric tests that drive the home screen and the screens it opens against the stub server,
 * checking both what the views show and what the server then reports. A test logs in through
 * HttpManager, launches activities through ActivityController, and clicks or touches views. It
 * then reads the intents Robolectric recorded and starts those screens itself. Robolectric never
 * runs a started service, so runService builds ThinkAudioService from the recorded intent. The
 * service keeps its state in static fields, which setUp resets. The order is login() before
 * home(), and a play click before runService().
 */
package com.garbenor.xqmuse.ui.home

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import cn.sinata.xldutils.utils.SPUtils
import com.garbenor.xqmuse.MainActivity
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.TestEnv
import com.garbenor.xqmuse.ThinkAudioService
import com.garbenor.xqmuse.XQApplication
import com.garbenor.xqmuse.dialog.TipDialog
import com.garbenor.xqmuse.network.HttpManager
import com.garbenor.xqmuse.ui.BGMSettingActivity
import com.garbenor.xqmuse.ui.H5Activity
import com.garbenor.xqmuse.ui.guide.Guide2Activity
import com.garbenor.xqmuse.ui.guide.GuideActivity
import com.garbenor.xqmuse.ui.guide.QAActivity
import com.garbenor.xqmuse.ui.guide.TagActivity
import com.garbenor.xqmuse.ui.login.LoginActivity
import com.garbenor.xqmuse.ui.mine.VipActivity
import com.garbenor.xqmuse.utils.event.EmptyEvent
import com.youth.banner.Banner
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class HomeJobsTest {
    /**
     * Every launched controller goes here so tearDown can end it, in reverse order so the most
     * recently opened screen goes first.
     */
    private val activities = ArrayList<ActivityController<out Activity>>()
    /**
     * Set only by runService; in tests that never call it, it stays null and the destroy call is
     * skipped.
     */
    private var service: ServiceController<ThinkAudioService>? = null

    @Before
    fun setUp() {
        // Must come first: it points the app at this sandbox's server, swaps in a fresh EventBus
        // and sets the device id.
        TestEnv.init()
        // Every media source reports a one-hour duration (3,600,000 ms) with no preparation delay,
        // so playback does not end by itself unless a test installs a shorter duration, as b3
        // does.
        ShadowMediaPlayer.setMediaInfoProvider { _: DataSource -> ShadowMediaPlayer.MediaInfo(3_600_000, 0) }
        // These fields are static and outlive a test in the same JVM, so a previous test's voice
        // or playing flag would otherwise carry over.
        ThinkAudioService.voice = null
        ThinkAudioService.playing = false
        ThinkAudioService.finishTime = 0
        ThinkAudioService.index = 0
        ThinkAudioService.currentPosition = 0
        // Reset as well, so every test starts from the same value.
        XQApplication.finishAnswer = false
    }

    @After
    fun tearDown() {
        service?.destroy()
        // runCatching keeps one controller that throws while being paused or destroyed from
        // stopping the rest.
        activities.reversed().forEach { runCatching { it.pause().stop().destroy() } }
    }

    private fun login() {
        // A fresh number per call, so users do not share history: for example nanoTime %
        // 100,000,000 = 1234567 pads to "01234567" and gives "13901234567".
        val phone = "139" + (System.nanoTime() % 100_000_000).toString().padStart(8, '0')
        HttpManager.getCode(phone, 2).blockingFirst()
        // The device id matches the ANDROID_ID that TestEnv.init stores.
        val token = HttpManager.captchaLogin("robolectric-device", TestEnv.server.lastSmsCode(phone)!!, phone).blockingFirst().data!!.accessToken
        SPUtils.instance().put("token", token).apply()
        // The id is stored as an Int, so toInt() throws if the server ever returns a non-numeric
        // id.
        SPUtils.instance().put("userId", HttpManager.getUserInfo().blockingFirst().data!!.id.toInt()).apply()
    }

    /**
     * setup() takes the activity through create, start and resume and makes it visible.
     */
    private fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent).also { activities.add(it) }.setup().get()

    /** MainActivity as the app opens it, with the home tab loaded. */
    private fun home(): MainActivity {
        val main = launch(MainActivity::class.java)
        // Text in tv_length_today is the sign that home data arrived; settle then lets the other
        // requests land.
        assertTrue(TestEnv.waitUntil { main.findViewById<TextView>(R.id.tv_length_today)?.text?.isNotEmpty() == true })
        TestEnv.settle()
        // Discards any starts the launch made, so a later started() sees only what the test itself
        // triggered.
        drain(main)
        return main
    }

    private fun drain(a: Activity) {
        // Each call pops one recorded intent; the loop ends when none are left.
        while (shadowOf(a).nextStartedActivity != null) Unit
    }

    private fun started(a: Activity): Intent {
        var next: Intent? = null
        // Unlike TestEnv.started, this accepts a start of any class and returns the first one
        // recorded.
        assertTrue(TestEnv.waitUntil { next = shadowOf(a).nextStartedActivity; next != null })
        return next!!
    }

    /** Runs the service MainActivity started, as the system would. */
    private fun runService(main: MainActivity) {
        val i = shadowOf(main).nextStartedService
        assertEquals(ThinkAudioService::class.java.name, i.component!!.className)
        // startCommand(0, 1) passes flags 0 and start id 1, as the first start would.
        service = Robolectric.buildService(ThinkAudioService::class.java, i).create().startCommand(0, 1)
    }

    /** A real tap: a touch down and up through the window at the middle of [v]. */
    private fun touch(a: Activity, v: View) {
        // Scrolls the view into place so its location in the window is real; settle lets that
        // layout run.
        v.requestRectangleOnScreen(Rect(0, 0, v.width, v.height), true)
        TestEnv.settle(100)
        val at = IntArray(2).also { v.getLocationInWindow(it) }
        val t = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            // Sent through the decor view, the events pass every parent's touch handling, which
            // performClick skips.
            a.window.decorView.dispatchTouchEvent(MotionEvent.obtain(t, t, action, at[0] + v.width / 2f, at[1] + v.height / 2f, 0))
        }
    }

    private inline fun <reified D : DialogFragment> dialog(a: FragmentActivity): View {
        // Settling lets the fragment commit and create its view; last() takes the most recently
        // added dialog of that type.
        TestEnv.settle(200)
        return a.supportFragmentManager.fragments.filterIsInstance<D>().last().requireView()
    }

    private fun openDetail(main: MainActivity, id: String): VoiceDetailActivity {
        // goDetail picks the screen itself; the assertion below checks it chose the detail screen,
        // which is then launched with that intent and its extras.
        HttpManager.getMeditationDetails(id).blockingFirst().data!!.goDetail(main)
        val intent = started(main)
        assertEquals(VoiceDetailActivity::class.java.name, intent.component!!.className)
        return launch(VoiceDetailActivity::class.java, intent)
    }

    @Test
    fun b1_homeShowsServerMenuTodayAndRows() {
        login()
        val main = home()
        // The expected menu, title and price come from the server's own answers, not from values
        // fixed in the test.
        val today = HttpManager.getTodayMeditation().blockingFirst().data!!
        val title = HttpManager.getMeditationDetails(today.meditationId).blockingFirst().data!!.meditationTitle
        val shown = TestEnv.texts(main)
        assertTrue(shown.toString(), shown.contains("睡眠") && shown.contains("减压"))
        assertTrue(shown.toString(), shown.any { it.contains(title) })
        val rows = main.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_list)
        assertTrue(TestEnv.waitUntil { (rows.adapter?.itemCount ?: 0) > 1 })
        // the card rows show a paid meditation's own price (释放焦虑, ¥19.90)
        assertTrue(TestEnv.waitUntil {
            // Robolectric lays out nothing on its own; a 6000-pixel height makes enough rows bind,
            // and the layout is repeated on each poll because the adapter can still be filling.
            rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
            rows.layout(0, 0, 1080, 6000)
            TestEnv.texts(rows).contains("¥19.90")
        })
    }

    @Test
    fun b1_cardWithASingleCoverImageShows() {
        val data = com.google.gson.JsonParser.parseString(StubServer::class.java.getResource("/data.json")!!.readText()).asJsonObject
        // Every meditation gets the same single cover image, and a second server is started with
        // only this meditation data.
        val meditations = data.getAsJsonArray("meditations").onEach { it.asJsonObject.addProperty("coverUrl", "media/img/med_1_l.png") }
        val single = StubServer.start(0, "{\"meditations\":$meditations}")
        // RRetrofit keeps one Retrofit per base URL, so changing the property is enough to reach
        // the second server.
        System.setProperty("xq.baseUrl", single.baseUrl())
        try {
            val rows = home().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_list)
            assertTrue(TestEnv.waitUntil {
                rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
                rows.layout(0, 0, 1080, 6000)
                TestEnv.texts(rows).contains("¥19.90")
            })
        } finally {
            // Restored in finally so a failed assertion does not leave later tests pointed at the
            // stopped server.
            System.setProperty("xq.baseUrl", TestEnv.server.baseUrl())
            single.stop()
        }
    }

    @Test
    fun b2_todayCardPlaysAndPauses_vipOnlyOpensVip() {
        login()
        val main = home()
        val todayId = HttpManager.getTodayMeditation().blockingFirst().data!!.meditationId
        // The first tap starts today's meditation, the second pauses it.
        main.findViewById<View>(R.id.iv_today).performClick()
        assertTrue(TestEnv.waitUntil { ThinkAudioService.playing })
        assertEquals(todayId, ThinkAudioService.voice?.id)
        runService(main)
        main.findViewById<View>(R.id.iv_today).performClick()
        assertFalse(ThinkAudioService.playing)
        drain(main)
        // For meditation "2" of the stub data, goDetail starts VipActivity instead of the detail
        // screen; drain before it means started() sees only this start.
        HttpManager.getMeditationDetails("2").blockingFirst().data!!.goDetail(main)
        assertEquals(VipActivity::class.java.name, started(main).component!!.className)
    }

    @Test
    fun b3_detailPlaysPausesSeeksAndSavesListenedTime() {
        // Each track reports 5000 ms, so a track can end within the test.
        ShadowMediaPlayer.setMediaInfoProvider { _: DataSource -> ShadowMediaPlayer.MediaInfo(5000, 0) }
        login()
        val main = home()
        val detail = openDetail(main, "1")
        detail.findViewById<View>(R.id.iv_play).performClick()
        assertTrue(ThinkAudioService.playing)
        runService(main)
        TestEnv.advance(3000)
        val progress = detail.findViewById<TextView>(R.id.tv_progress)
        // After 3000 ms the text is a few seconds past zero; any "00:0x" other than "00:00"
        // passes.
        assertTrue(progress.text.toString(), progress.text.startsWith("00:0") && progress.text != "00:00")
        detail.findViewById<View>(R.id.iv_play).performClick()
        assertFalse(ThinkAudioService.playing)
        val sb = detail.findViewById<SeekBar>(R.id.sb_voice)
        sb.progress = 4
        // Setting progress alone does not seek; calling the stop-tracking callback acts as the end
        // of a drag.
        shadowOf(sb).onSeekBarChangeListener.onStopTrackingTouch(sb)
        assertTrue(ThinkAudioService.playing)
        // the first track (5 s) ends a second after the seek, and the second (6 s) plays
        TestEnv.advance(1500)
        val total = detail.findViewById<TextView>(R.id.tv_total)
        assertEquals("00:06", total.text.toString())
        main.findViewById<View>(R.id.iv_stop).performClick()
        // tv_ok confirms the stop in the TipDialog.
        dialog<TipDialog>(main).findViewById<View>(R.id.tv_ok).performClick()
        assertFalse(ThinkAudioService.playing)
        // The server is polled until meditation 1 appears in the listening history, showing the
        // listened time was sent.
        assertTrue(TestEnv.waitUntil { HttpManager.lookHistory(1, 1, 1).blockingFirst().data!!.any { it.id == "1" } })
        // the ended meditation plays again, from its first track
        detail.findViewById<View>(R.id.iv_play).performClick()
        // Playing again starts the service anew.
        assertEquals(ThinkAudioService::class.java.name, shadowOf(main).nextStartedService?.component?.className)
        assertEquals("00:05", total.text.toString())
    }

    @Test
    fun b4_sleepTimerCountsDownAndStopsPlayback() {
        login()
        val main = home()
        val detail = openDetail(main, "1")
        detail.findViewById<View>(R.id.iv_play).performClick()
        runService(main)
        // "不开启" leaves playback going
        detail.findViewById<View>(R.id.iv_time).performClick()
        // rb_0 turns the timer off, so after 2000 ms playback is still going.
        dialog<com.garbenor.xqmuse.dialog.TimeSettingDialog>(detail).apply { findViewById<View>(R.id.rb_0).performClick() }
            .findViewById<View>(R.id.tv_action).performClick()
        TestEnv.advance(2000)
        assertTrue(ThinkAudioService.playing)
        detail.findViewById<View>(R.id.iv_time).performClick()
        val d = dialog<com.garbenor.xqmuse.dialog.TimeSettingDialog>(detail)
        d.findViewById<View>(R.id.rb_10).performClick()
        d.findViewById<View>(R.id.tv_action).performClick()
        TestEnv.advance(60_000)
        val timer = detail.findViewById<TextView>(R.id.tv_timer)
        // After one minute of a ten-minute timer, 540,000 ms is left, which the timer formats as
        // "09:00".
        assertTrue(timer.text.toString(), timer.visibility == View.VISIBLE && timer.text.startsWith("0"))
        assertTrue(ThinkAudioService.playing)
        // The total is 60,000 + 541,000 = 601,000 ms, just past the 600,000 ms timer, so onFinish
        // has run, the view is gone and the service has been stopped.
        TestEnv.advance(541_000)
        assertFalse(ThinkAudioService.playing)
        assertEquals(View.GONE, timer.visibility)
        assertEquals(ThinkAudioService::class.java.name, shadowOf(main).nextStoppedService.component!!.className)
    }

    @Test
    fun b10_savedBackgroundMusicBecomesTheHomeMusic() {
        login()
        val main = home()
        main.findViewById<View>(R.id.iv_voice).performClick()
        val bgm = launch(BGMSettingActivity::class.java, started(main))
        val banner = bgm.findViewById<Banner<*, *>>(R.id.banner_landscape)
        // The track list loads from the server, so the banner count is checked only once it
        // arrives.
        assertTrue(TestEnv.waitUntil { bgm.list.isNotEmpty() })
        assertEquals(bgm.list.size, banner.realCount)
        // tap the third track, then the first: the first is saved
        val pages = banner.viewPager2.getChildAt(0) as androidx.recyclerview.widget.RecyclerView
        for (pos in listOf(2, 0)) {
            // Measured and laid out before each click so the banner's pages have view holders to
            // click.
            banner.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.EXACTLY))
            banner.layout(0, 0, 1080, 1500)
            pages.findViewHolderForAdapterPosition(pos)!!.itemView.performClick()
        }
        bgm.findViewById<View>(R.id.tv_action).performClick()
        val chosen = bgm.list[0]
        // The saved choice shows up both as the local "BGM" value and as the server's home music.
        assertTrue(TestEnv.waitUntil { SPUtils.instance().getString("BGM") == chosen.audioFile })
        assertEquals(chosen.id, HttpManager.getHomeBackgroundMusicByUserId().blockingFirst().data!!.id)
        assertEquals(MainActivity::class.java.name, started(bgm).component!!.className)
    }

    @Test
    fun b12_guideOpensItsWebPage() {
        // No login here: the guide link is expected to work while logged out.
        val main = home()
        main.findViewById<View>(R.id.tv_3).performClick()
        val intent = started(main)
        assertEquals(H5Activity::class.java.name, intent.component!!.className)
        assertEquals(HttpManager.getH5(4).blockingFirst().data!!.content, intent.getStringExtra("url"))
    }

    @Test
    fun a13_questionnaireHeldWhenLoggedOutThenSavedAfterLogin() {
        val main = home()
        // logged out, the plan area opens the login screen
        touch(main, main.findViewById(R.id.iv_pri_empty))
        assertEquals(LoginActivity::class.java.name, started(main).component!!.className)
        main.findViewById<View>(R.id.iv_privacy).performClick()
        val guide = launch(GuideActivity::class.java, started(main))
        guide.findViewById<View>(R.id.tv_action).performClick()
        val guide2 = launch(Guide2Activity::class.java, started(guide))
        guide2.findViewById<View>(R.id.tv_action).performClick()
        val qa = launch(QAActivity::class.java, started(guide2))
        repeat(5) {
            qa.findViewById<View>(R.id.rb_yes).performClick()
            // Each answer is followed by 1100 ms so the delayed move to the next question falls
            // due.
            TestEnv.advance(1100)
        }
        val remark = dialog<com.garbenor.xqmuse.dialog.RemarkDialog>(qa)
        remark.findViewById<EditText>(R.id.et_content).setText("睡不好")
        remark.findViewById<View>(R.id.tv_action).performClick()
        val tag = launch(TagActivity::class.java, started(qa))
        (tag.findViewById<LinearLayout>(R.id.ll_tag).getChildAt(0) as LinearLayout).getChildAt(0).performClick()
        tag.findViewById<View>(R.id.tv_action).performClick()
        // While logged out, the answers are held locally, including the remark text.
        assertTrue(SPUtils.instance().getString("answers")!!.contains("睡不好"))
        login()
        // The event tells the open home screen to act on the login; the stored answers are cleared
        // once saved to the server.
        EventBus.getDefault().post(EmptyEvent(1))
        assertTrue(TestEnv.waitUntil { SPUtils.instance().getString("answers").isNullOrEmpty() })
        val plan = HttpManager.getPersonalityPlan().blockingFirst().data!!
        assertTrue(plan.isNotEmpty())
        val banner = main.findViewById<Banner<*, *>>(R.id.banner_privacy)
        assertTrue(TestEnv.waitUntil { banner.realCount == plan.size })
        // and a plan item opens its meditation
        TestEnv.settle()
        drain(main)
        touch(main, banner)
        // A plan item can open any of these three screens, so each of them is accepted.
        assertTrue(started(main).component!!.className in listOf(VoiceDetailActivity::class.java, VipActivity::class.java, BuyVoiceActivity::class.java).map { it.name })
    }
}
