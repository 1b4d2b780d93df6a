/*
 * Robolectric tests that drive the tree tab of MainActivity against a local stub HTTP server. Each
 * test logs a fresh phone number in through the SMS-code API, opens the tree tab, clicks its
 * views, and then checks both the texts on screen and the tree state the server reports. Every
 * launched activity is kept in controllers so tearDown can close them newest first. tearDown also
 * points the base URL back at the shared server, because e4 and e7 switch it to the quick server.
 * Helpers find started intents on the shadow activity, lay lists out at phone size to read their
 * rows, and search views by their text.
 */
package com.garbenor.xqmuse.ui.tree

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import cn.sinata.xldutils.utils.SPUtils
import com.garbenor.xqmuse.MainActivity
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.TestEnv
import com.garbenor.xqmuse.failedPage
import com.garbenor.xqmuse.clickListItem
import com.garbenor.xqmuse.toastShown
import com.garbenor.xqmuse.dialog.GiftSuccessDialog
import com.garbenor.xqmuse.dialog.TipDialog
import com.garbenor.xqmuse.dialog.TreeTipDialog
import com.garbenor.xqmuse.network.HttpManager
import com.garbenor.xqmuse.network.RRetrofit
import com.garbenor.xqmuse.ui.H5Activity
import com.garbenor.xqmuse.ui.login.LoginActivity
import com.github.penfeizhou.animation.apng.APNGDrawable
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
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

/** Issue 15: the tree tab, sign-in, watering, replanting, rules, gifts and the energy ledger. */
@RunWith(RobolectricTestRunner::class)
class TreeJobsTest {
    /**
     * Every activity built by launch, in launch order. tearDown walks it backwards, so the gift,
     * record and power screens close before the MainActivity that started them.
     */
    private val controllers = ArrayList<ActivityController<*>>()

    @Before
    fun setUp() = TestEnv.init()

    @After
    fun tearDown() {
        // runCatching keeps one failing close from stopping the others, for example a controller
        // the test already destroyed itself, as e2 does.
        controllers.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        // Undoes useQuickServer so the next test talks to the shared server again; it is set even
        // when the test never switched.
        System.setProperty(RRetrofit.BASE_URL_KEY, TestEnv.server.baseUrl())
    }

    /** A new user: SMS code login on [server], token and id stored as the login screen does. */
    private fun login(phone: String, server: StubServer = TestEnv.server) {
        // The stub server keeps the code it sent, which lastSmsCode reads back on the next line,
        // so no real SMS is needed.
        HttpManager.getCode(phone, 2).blockingFirst()
        // A phone number no other test uses gives a new user, so every test starts from 0 energy
        // and 0 growth. The !! operators fail the test at once if no code was recorded or the
        // login returned no data.
        val token = HttpManager.captchaLogin("robolectric-device", server.lastSmsCode(phone)!!, phone).blockingFirst().data!!.accessToken
        SPUtils.instance().put("token", token).apply()
        SPUtils.instance().put("userId", HttpManager.getUserInfo().blockingFirst().data!!.id.toInt()).apply()
    }

    /**
     * The controller is added before setup() runs create, start and resume, so tearDown still
     * closes it if setup throws.
     */
    private fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent).also { controllers.add(it) }.setup().get()

    /** Starts MainActivity and taps the tree tab (4th). */
    private fun openTree(loggedIn: Boolean = true): Pair<MainActivity, TreeFragment> {
        // The tab row is the first child of tab_layout; its child 3 is the fourth tab, matching
        // fragments[3] below.
        val main = launch(MainActivity::class.java)
        ((main.findViewById<ViewGroup>(R.id.tab_layout).getChildAt(0) as ViewGroup).getChildAt(3)).performClick()
        val tree = main.fragments[3] as TreeFragment
        // When logged in, this waits until the fragment has loaded the tree from the server. When
        // logged out no tree ever arrives, so it only lets pending work run.
        if (loggedIn) assertTrue(TestEnv.waitUntil { tree.tree != null }) else TestEnv.settle()
        return main to tree
    }

    private fun TreeFragment.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()
    private fun TreeFragment.click(id: Int) = requireView().findViewById<View>(id).performClick()
    private fun serverTree() = HttpManager.getUserTree().blockingFirst().data!!

    /**
     * Depth-first search, in child order, for the first TextView whose text equals t. It returns
     * null when no view matches.
     */
    private fun View.byText(t: String): View? = if (this is TextView && text.toString() == t) this
        else (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).byText(t) } }

    /** The texts of the list rv_list in [root], laid out as on a phone screen. */
    private fun shown(root: View): List<String> {
        val rv = root.findViewById<View>(R.id.rv_list)
        // A RecyclerView creates and binds its rows during layout, so without this measure and
        // layout it would give no texts. Only rows that fit 1080 x 1920 px are read.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        return TestEnv.texts(rv)
    }

    /**
     * Takes started intents off the shadow's queue one by one and returns the first whose
     * component is cls, or null once the queue is empty. Intents skipped on the way are used up,
     * so a later call will not see them.
     */
    private fun started(from: Activity, cls: Class<*>): Intent? {
        while (true) {
            val i = shadowOf(from).nextStartedActivity ?: return null
            if (i.component?.className == cls.name) return i
        }
    }

    @Test
    fun e1_treeTabShowsServerStateAndLevelAnimation() {
        login("13915150001")
        val (_, tree) = openTree()
        assertEquals("当前能量值：0", tree.text(R.id.tv_power))
        assertEquals("/20", tree.text(R.id.tv_max))
        assertEquals("0", tree.text(R.id.tv_growth))
        assertEquals("打卡签到", tree.text(R.id.tv_sign))
        // Waited for separately because the animated image can arrive after the texts are already
        // set.
        assertTrue(TestEnv.waitUntil { tree.requireView().findViewById<ImageView>(R.id.iv_tree).drawable is APNGDrawable })
    }

    @Test
    fun e2_signInOncePerDayAndLoggedOutOpensLogin() {
        login("13915150002")
        val (_, tree) = openTree()
        tree.click(R.id.tv_sign)
        assertTrue(TestEnv.waitUntil { tree.text(R.id.tv_sign) == "已签到" })
        assertEquals("当前能量值：10", tree.text(R.id.tv_power))
        assertEquals(10, serverTree().energyValue)
        controllers.last().pause().stop().destroy() // left within the 1.5 s the badge shows
        // Moves the clock past the 1.5 s, so the closed tab's badge delay has run before the tab
        // is opened again.
        TestEnv.advance(1600)
        // again the same day: the tab shows it signed, and the server refuses with its message
        val (_, again) = openTree()
        assertEquals("已签到", again.text(R.id.tv_sign))
        again.click(R.id.tv_sign)
        // The refusal message is looked for among the texts of the latest toast's view.
        assertTrue(TestEnv.waitUntil { ShadowToast.getLatestToast()?.view?.let { TestEnv.texts(it) }?.contains("今日已签到") == true })
        assertEquals(10, serverTree().energyValue)
        // logged out: sign-in leads to login
        SPUtils.instance().remove("token").remove("userId").apply()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE")
        val (main, out) = openTree(loggedIn = false)
        out.click(R.id.tv_sign)
        // Waited for because the login screen can be started after the click returns; started also
        // skips any other activities launched on the way.
        assertTrue(TestEnv.waitUntil { started(main, LoginActivity::class.java) != null })
    }

    @Test
    fun e3_wateringSpendsEnergyAndRaisesGrowth() {
        login("13915150003")
        val (_, tree) = openTree()
        tree.click(R.id.tv_sign)
        assertTrue(TestEnv.waitUntil { tree.text(R.id.tv_power) == "当前能量值：10" })
        // On the shared server, sign-in gives 10 energy and watering spends those 10 for 10
        // growth, so energy goes 10 to 0 and growth 0 to 10, as checked on the tab and on the
        // server.
        tree.click(R.id.tv_water)
        assertTrue(TestEnv.waitUntil { tree.text(R.id.tv_growth) == "10" })
        assertEquals("当前能量值：0", tree.text(R.id.tv_power))
        assertTrue(TestEnv.waitUntil { tree.requireView().findViewById<ImageView>(R.id.iv_water_anim).drawable is APNGDrawable })
        assertEquals(0, serverTree().energyValue)
        assertEquals(10, serverTree().growthValue)
        // no energy left: refused before asking the server
        val (_, again) = openTree()
        again.click(R.id.tv_water)
        // Checked right after the click with no wait: with 0 energy the tab refuses at once, and
        // growth on the server stays at 10.
        assertEquals("能量值不足", ShadowToast.getTextOfLatestToast())
        assertEquals(10, serverTree().growthValue)
    }

    @Test
    fun e4_levelTenTreeReplants() {
        // Must come before login, so the token comes from the quick server that the rest of the
        // test uses; lastSmsCode is read from that same server.
        useQuickServer()
        login("13915150004", quick)
        val (_, tree) = openTree()
        tree.click(R.id.tv_sign)
        assertTrue(TestEnv.waitUntil { tree.text(R.id.tv_sign) == "已签到" })
        tree.click(R.id.tv_water)
        // The level-10 tip shows as a TreeTipDialog among the fragment's child fragments.
        assertTrue(TestEnv.waitUntil { tree.childFragmentManager.fragments.any { it is TreeTipDialog } })
        assertEquals(10, serverTree().treeLevelType)
        val again = tree.requireView().findViewById<View>(R.id.tv_again)
        assertTrue(TestEnv.waitUntil { again.visibility == View.VISIBLE })
        again.performClick()
        // Both conditions are waited for together, since the tree level and the button visibility
        // change only after the server answers the replant.
        assertTrue(TestEnv.waitUntil { tree.tree?.treeLevelType == 1 && again.visibility != View.VISIBLE })
        assertEquals(1, serverTree().treeLevelType)
        assertEquals("0", tree.text(R.id.tv_growth))
    }

    @Test
    fun e6_rulesOpenServerText() {
        login("13915150006")
        val (main, tree) = openTree()
        tree.click(R.id.tv_rule)
        var rule: Intent? = null
        // The rules open in H5Activity. Its url extra carries the rule text itself, so the
        // contains check below sees the server's text.
        assertTrue(TestEnv.waitUntil { started(main, H5Activity::class.java)?.also { rule = it } != null })
        assertEquals("规则说明", rule!!.getStringExtra("title"))
        assertTrue(rule!!.getStringExtra("url")!!.contains("每日签到可获得 10 能量值"))
    }

    @Test
    fun e7_giftsExchangeForEnergyShowCodeAndRecords() {
        useQuickServer()
        login("13915150007", quick)
        // Sign-in goes through the API before the tab opens, so the first load already shows the
        // quick server's 30 sign-in energy.
        HttpManager.sign().blockingFirst()
        val (main, tree) = openTree()
        assertEquals("当前能量值：30", tree.text(R.id.tv_power))
        tree.click(R.id.tv_gift)
        // Robolectric only records the start request; the recorded intent is built into a real
        // GiftActivity here.
        val gifts = launch(GiftActivity::class.java, started(main, GiftActivity::class.java)!!)
        assertTrue(TestEnv.waitUntil { gifts.findViewById<TextView>(R.id.tv_total).text == "30" })
        assertTrue(TestEnv.texts(gifts).contains("兑换礼品")) // its title bar names it
        // Row 1 is refused for lack of energy, so it costs more than 30. Row 0 is affordable: 30
        // minus its price leaves the 10 checked below, so it costs 20.
        TestEnv.clickListItem(gifts, R.id.rv_list, 1)
        assertTrue(TestEnv.toastShown("兑换能量值不足"))
        TestEnv.clickListItem(gifts, R.id.rv_list, 0)
        TestEnv.settle(300)
        // The last TipDialog is the confirmation opened by the click on row 0; its tv_ok sends the
        // exchange.
        gifts.supportFragmentManager.fragments.filterIsInstance<TipDialog>().last().requireView().findViewById<View>(R.id.tv_ok).performClick()
        var ok: GiftSuccessDialog? = null
        assertTrue(TestEnv.waitUntil { gifts.supportFragmentManager.fragments.filterIsInstance<GiftSuccessDialog>().firstOrNull()?.also { ok = it } != null })
        // This user's only exchange record gives the code that the success dialog and the record
        // list must both show.
        val code = HttpManager.exchangeRecordList(1).blockingFirst().data!!.single().code
        assertEquals("领取验证码：$code", ok!!.requireView().findViewById<TextView>(R.id.tv_code).text.toString())
        assertEquals("10", gifts.findViewById<TextView>(R.id.tv_total).text.toString())
        assertEquals(10, serverTree().energyValue)
        // Pausing and resuming the first controller, which is MainActivity, brings the tree tab
        // back, and the tab must then show the energy after the exchange.
        controllers.first().pause().resume() // back on the tree tab
        assertTrue(TestEnv.waitUntil { tree.text(R.id.tv_power) == "当前能量值：10" })
        assertEquals(1, TestEnv.failedPage(gifts.findViewById(R.id.refreshLayout), gifts))
        gifts.window.decorView.byText("兑换记录")!!.performClick()
        val records = launch(ExchangeRecordActivity::class.java, started(gifts, ExchangeRecordActivity::class.java)!!)
        // Each poll advances the clock by 100 ms before laying out and reading the rows, until the
        // gift name and the same code appear.
        assertTrue(TestEnv.waitUntil { TestEnv.advance(100); shown(records.window.decorView).containsAll(listOf("定制书签", "兑换码：$code")) })
        assertEquals(1, TestEnv.failedPage(records.findViewById(R.id.refreshLayout), records))
    }

    @Test
    fun e8_energyLedgerAllGainedSpent() {
        login("13915150008")
        val (main, tree) = openTree()
        tree.click(R.id.tv_sign)
        assertTrue(TestEnv.waitUntil { tree.text(R.id.tv_power) == "当前能量值：10" })
        tree.click(R.id.tv_water)
        assertTrue(TestEnv.waitUntil { tree.text(R.id.tv_power) == "当前能量值：0" })
        tree.click(R.id.tv_energy)
        val power = launch(PowerActivity::class.java, started(main, PowerActivity::class.java)!!)
        assertEquals("10", power.findViewById<TextView>(R.id.tv_total).text.toString())
        val tabs = power.findViewById<ViewGroup>(R.id.tab_bar).getChildAt(0) as ViewGroup
        // Signed amounts expected on each tab: all (watering -10 listed before sign-in +10),
        // gained, then spent. Each page's state argument is its tab index plus 1.
        val rows = listOf(listOf("-10", "+10"), listOf("+10"), listOf("-10"))
        for (i in 0..2) {
            tabs.getChildAt(i).performClick()
            val page = power.supportFragmentManager.fragments.filterIsInstance<PowerDetailFragment>().first { it.arguments?.getInt("state") == i + 1 }
            // The item count is waited for first, so the row check below does not read a page that
            // has not finished loading.
            assertTrue(TestEnv.waitUntil { TestEnv.advance(100); page.adapter.itemCount == rows[i].size })
            assertEquals(rows[i], shown(page.requireView()).filter { it.startsWith("+") || it.startsWith("-") })
            if (i == 0) assertEquals(1, TestEnv.failedPage(page.requireView().findViewById(R.id.refreshLayout), page))
        }
    }

    /** A server whose tree grows to level 10 in one watering. */
    private fun useQuickServer() = System.setProperty(RRetrofit.BASE_URL_KEY, quick.baseUrl())

    companion object {
        // Started lazily the first time a test uses it, then shared by later tests in the class.
        // The JSON also sets sign-in to 30 energy and watering to 10.
        val quick: StubServer by lazy {
            StubServer.start(0, """{"treeLevels":[1,1,1,1,1,1,1,1,1,1],
                "energy":{"sign":30,"taskOne":10,"taskTwo":20,"taskTwoMinutes":10,"water":10}}""")
        }
    }
}
