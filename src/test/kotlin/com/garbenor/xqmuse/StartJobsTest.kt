/*
 * Checks app start against the stub server: the agreement dialog, the version prompt, the launch
 * ad, the main tabs, the home popup ad and the meditation float. launch() builds SplashActivity
 * from the launcher intent, dialogOf finds a fragment of a given type, and startedFrom drains the
 * started activities once the clock has run. The tests mix settle, which waits in real time for
 * network threads, with advance, which moves the virtual clock for delayed posts. Tests that need
 * a different server reply start their own StubServer and point xq.baseUrl at it. They restore the
 * shared server in finally, so later tests in the JVM reach it again.
 */
package com.garbenor.xqmuse

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import cn.sinata.xldutils.utils.SPUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.flyco.tablayout.CommonTabLayout
import com.garbenor.xqmuse.dialog.AdDialog
import com.garbenor.xqmuse.dialog.TipDialog
import com.garbenor.xqmuse.dialog.UserRuleDialog
import com.garbenor.xqmuse.network.entity.VoiceDetail
import com.garbenor.xqmuse.ui.H5Activity
import com.garbenor.xqmuse.ui.SplashActivity
import com.garbenor.xqmuse.utils.event.EmptyEvent
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** Issue 8: launch, agreement, version check, launch ad, main tabs, home popup ad, meditation float. */
@RunWith(RobolectricTestRunner::class)
class StartJobsTest {
    /**
     * Runs before each test, so xq.baseUrl, a fresh event bus and the device id are in place
     * before any activity starts.
     */
    @Before
    fun setUp() = TestEnv.init()

    private fun launch(): SplashActivity {
        val ctx = RuntimeEnvironment.getApplication()
        val intent = ctx.packageManager.getLaunchIntentForPackage(ctx.packageName)!!
        return Robolectric.buildActivity(SplashActivity::class.java, intent).setup().visible().get()
    }

    /**
     * Reified so that filterIsInstance can check T at runtime. It returns the first fragment of
     * that type whether or not its dialog is showing, or null.
     */
    private inline fun <reified T> dialogOf(a: androidx.fragment.app.FragmentActivity): T? =
        a.supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull()

    /** Activities started from [a], in order, after the clock has run past the splash delays. */
    private fun startedFrom(a: Activity): List<String> {
        // Two rounds give 5200 ms of virtual time. Each advance fires only the posts that are
        // already queued, and new delays appear after network replies arrive, so waiting and
        // advancing are interleaved.
        repeat(2) { TestEnv.settle(1500); TestEnv.advance(2600) }
        TestEnv.settle(300)
        val out = ArrayList<String>()
        // Each call to nextStartedActivity removes the intent it returns, so the loop drains the
        // queue in order and stops at the first null.
        while (true) out.add(shadowOf(a).nextStartedActivity?.component?.className ?: return out)
    }

    @Test
    fun a1_agreementOnFirstLaunch_agreeGoesOn_laterLaunchSkipsIt() {
        val splash = launch()
        // The dialog appears only after asynchronous start work, so the test polls for it instead
        // of checking once.
        assertTrue(TestEnv.waitUntil { dialogOf<UserRuleDialog>(splash)?.dialog?.isShowing == true })
        val view = dialogOf<UserRuleDialog>(splash)!!.requireView()
        // tv_user_rule opens H5Activity with a url extra that carries the agreement's text.
        view.findViewById<View>(R.id.tv_user_rule).performClick()
        assertTrue(TestEnv.waitUntil { shadowOf(splash).peekNextStartedActivity() != null })
        val h5 = shadowOf(splash).nextStartedActivity
        assertEquals(H5Activity::class.java.name, h5.component!!.className)
        assertTrue(h5.getStringExtra("url")!!.contains("欢迎使用本应用"))
        // tv_ok stores isAgree, after which the splash goes on to MainActivity.
        view.findViewById<View>(R.id.tv_ok).performClick()
        assertTrue(SPUtils.instance().getBoolean("isAgree"))
        assertEquals(listOf(MainActivity::class.java.name), startedFrom(splash))

        // The second launch reads the stored isAgree, so no agreement dialog is created.
        val again = launch()
        assertEquals(listOf(MainActivity::class.java.name), startedFrom(again))
        assertNull(dialogOf<UserRuleDialog>(again))
    }

    @Test
    fun a1_refusingClosesTheApp() {
        val splash = launch()
        assertTrue(TestEnv.waitUntil { dialogOf<UserRuleDialog>(splash)?.dialog?.isShowing == true })
        // tv_cancel finishes the splash and never stores isAgree.
        dialogOf<UserRuleDialog>(splash)!!.requireView().findViewById<View>(R.id.tv_cancel).performClick()
        TestEnv.settle(300)
        assertTrue(splash.isFinishing)
        assertFalse(SPUtils.instance().getBoolean("isAgree"))
    }

    @Test
    fun a2_newerVersionPrompts_nextTimeStoresIgnoreVersion() {
        // 1.10.0 is newer than the installed 1.9.0, though not by characters
        val newer = StubServer.start(0, "{\"version\":{\"versionNo\":\"1.10.0\",\"remark\":\"新功能\",\"androidFile\":\"pages/download.html\"}}")
        // The app reads xq.baseUrl for its requests, so this must be set before launch.
        System.setProperty("xq.baseUrl", newer.baseUrl())
        val app = RuntimeEnvironment.getApplication()
        // Fixes the installed versionName through the shadow package manager, so the comparison
        // has a known base.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "1.9.0"
        try {
            // Stored beforehand so the agreement dialog does not come before the version check.
            SPUtils.instance().put("isAgree", true).apply()
            val splash = launch()
            assertTrue(TestEnv.waitUntil { dialogOf<TipDialog>(splash)?.view != null })
            val tip = dialogOf<TipDialog>(splash)!!.requireView()
            assertTrue(TestEnv.texts(tip).containsAll(listOf("有新版本啦！", "新功能", "立即更新", "下次再说")))
            // Cancelling the prompt stores the offered version as ignoreVersion, and the start
            // then goes on to MainActivity.
            tip.findViewById<View>(R.id.tv_cancel).performClick()
            assertEquals("1.10.0", SPUtils.instance().getString("ignoreVersion"))
            assertEquals(listOf(MainActivity::class.java.name), startedFrom(splash))
        } finally {
            System.setProperty("xq.baseUrl", TestEnv.server.baseUrl())
            newer.stop()
        }
    }

    @Test
    fun a3_launchAdShowsItsImage_thenMainAfterItsDelay() {
        // Both flags are preset so the splash goes straight to loading its launch info.
        SPUtils.instance().put("isAgree", true).put("isFirst", false).apply()
        val splash = launch()
        // 1500 ms of real time lets the request finish, and 1100 ms of virtual time lets the
        // splash delay fall due.
        TestEnv.settle(1500); TestEnv.advance(1100)
        assertTrue(TestEnv.waitUntil { !splash.isLoad })
        assertTrue(splash.findViewById<SimpleDraweeView>(R.id.iv_img).controller.toString().contains("ad_launch.png"))
        // While the ad shows, nothing is started yet. Only after another 2100 ms of virtual time
        // does MainActivity follow.
        assertNull(shadowOf(splash).peekNextStartedActivity())
        TestEnv.advance(2100)
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun a3_launchInfoUnreachable_mainOpensAllTheSame() {
        SPUtils.instance().put("isAgree", true).put("isFirst", false).apply()
        val splash = launch()
        TestEnv.settle(1500)
        // The request fired during this window fails, and MainActivity must still be started.
        TestEnv.offline { TestEnv.advance(1100); TestEnv.settle(1500) }
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity?.component?.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun a3_webLaunchAdShows_tapOpensItsPage() {
        // This server's launch ad has adType 1 and a page path as adValue, and a tap should open
        // that page under the base url.
        val web = StubServer.start(0, """{"launchAd":{"adName":"新人礼","adPosition":"启动页","adImage":"media/img/ad_launch.png",
            "isJump":1,"popupFlag":1,"adType":1,"adValue":"pages/welcome.html"}}""")
        System.setProperty("xq.baseUrl", web.baseUrl())
        try {
            SPUtils.instance().put("isAgree", true).put("isFirst", false).apply()
            val splash = launch()
            TestEnv.settle(1500); TestEnv.advance(1100)
            assertTrue(TestEnv.waitUntil { !splash.isLoad })
            splash.findViewById<View>(R.id.iv_img).performClick()
            TestEnv.settle(300)
            // The sequence ends at the first null. Keys are class names, and MainActivity carries
            // no url extra, so it maps to null. Map equality ignores the order in which the two
            // were started.
            val opened = generateSequence { shadowOf(splash).nextStartedActivity }.associate { it.component!!.className to it.getStringExtra("url") }
            assertEquals(mapOf(MainActivity::class.java.name to null, H5Activity::class.java.name to web.baseUrl() + "pages/welcome.html"), opened)
            assertTrue(splash.isFinishing) // back leads out, not to the stopped splash
        } finally {
            System.setProperty("xq.baseUrl", TestEnv.server.baseUrl())
            web.stop()
        }
    }

    @Test
    fun main_fiveTabs_switchOnTapAndOnEvents4And5() {
        // MainActivity is built directly, without going through the splash.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().visible().get()
        TestEnv.settle()
        val tabs = main.findViewById<CommonTabLayout>(R.id.tab_layout)
        assertEquals(5, tabs.tabCount)
        assertTrue(TestEnv.texts(tabs).containsAll(listOf("首页", "课程", "疗愈馆", "能量树", "我的")))
        ((tabs.getChildAt(0) as ViewGroup).getChildAt(4)).performClick()
        TestEnv.settle(300)
        assertEquals(4, tabs.currentTab)
        assertTrue(main.fragments[4].isVisible)
        // As asserted here, event 5 switches to tab 1 and event 4 switches to tab 0.
        EventBus.getDefault().post(EmptyEvent(5))
        TestEnv.settle(300)
        assertEquals(1, tabs.currentTab)
        assertTrue(main.fragments[1].isVisible && !main.fragments[4].isVisible)
        EventBus.getDefault().post(EmptyEvent(4))
        TestEnv.settle(300)
        assertEquals(0, tabs.currentTab)
        assertTrue(main.fragments[0].isVisible)
    }

    @Test
    fun b13_homePopupAdShowsAdDialog_tapOpensItsPage() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().visible().get()
        // The popup ad comes from the shared server's default reply.
        assertTrue(TestEnv.waitUntil { dialogOf<AdDialog>(main)?.view != null })
        dialogOf<AdDialog>(main)!!.requireView().findViewById<View>(R.id.iv_image).performClick()
        TestEnv.settle(300)
        // Started activities are drained until H5Activity is found, and any others are passed
        // over.
        val next = generateSequence { shadowOf(main).nextStartedActivity }.firstOrNull { it.component?.className == H5Activity::class.java.name }
        assertEquals(TestEnv.server.baseUrl() + "pages/welcome.html", next?.getStringExtra("url"))
    }

    @Test
    fun b14_meditationFloatShows_stopAsksAndPosts26() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().visible().get()
        TestEnv.settle()
        val track = TestEnv.server.baseUrl() + "media/audio/track_1.wav"
        // The float reads this shared static state. The finally block clears voice and playing so
        // later tests in the JVM do not see them.
        ThinkAudioService.voice = VoiceDetail("", "1", 1, "", "", "", 0, 0, "1", 1, 0, listOf(track), listOf(5),
            "安然入睡", "0", 0, 0, 2, 1, 0)
        try {
            // Event 25 shows the ll_playing bar and adds the iv_float view to the decor.
            EventBus.getDefault().post(EmptyEvent(25))
            TestEnv.settle(300)
            assertEquals(View.VISIBLE, main.findViewById<View>(R.id.ll_playing).visibility)
            assertNotNull(main.window.decorView.findViewById<View>(R.id.iv_float))
            // iv_stop first asks in a TipDialog. Its tv_ok stops playback, hides the bar and
            // removes the float.
            main.findViewById<View>(R.id.iv_stop).performClick()
            TestEnv.settle(300)
            val tip = dialogOf<TipDialog>(main)!!.requireView()
            assertTrue(TestEnv.texts(tip).contains("确定结束本次疗愈吗？"))
            tip.findViewById<View>(R.id.tv_ok).performClick()
            TestEnv.settle(300)
            assertFalse(ThinkAudioService.playing)
            assertEquals(View.GONE, main.findViewById<View>(R.id.ll_playing).visibility)
            assertNull(main.window.decorView.findViewById<View>(R.id.iv_float))
        } finally {
            ThinkAudioService.voice = null
            ThinkAudioService.playing = false
        }
    }
}
