/*
 * Drives the venue screens under Robolectric. Each test starts from TestEnv.init and logs in with
 * a fresh number, then builds screens through launch so tearDown can wind them down in reverse
 * order. The tests cover the location prompt on the discovery tab, searching venues by name, and
 * opening a venue's address in a map app. Each test polls with waitFor or waitUntil, or settles
 * the looper, until the server replies reach the views.
 */
package com.garbenor.xqmuse.ui.discovery

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import cn.sinata.xldutils.utils.SPUtils
import com.garbenor.xqmuse.MainActivity
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.TestEnv
import com.garbenor.xqmuse.failedPage
import com.garbenor.xqmuse.dialog.MapTypeDialog
import com.garbenor.xqmuse.dialog.TipDialog
import com.garbenor.xqmuse.loginByCode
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

/** Issue 14: venues near me, venue search, venue detail and navigation, against the in-process server. */
@RunWith(RobolectricTestRunner::class)
class DiscoveryJobsTest {
    private val activities = ArrayList<ActivityController<out Activity>>()

    @Before
    fun setUp() {
        TestEnv.init()
        // The number is "139" plus eight zero-padded digits of nanoTime, so each test runs as a
        // newly created user.
        TestEnv.loginByCode("139" + (System.nanoTime() % 100_000_000).toString().padStart(8, '0'))
    }

    @After
    fun tearDown() {
        activities.reversed().forEach { runCatching { it.pause().stop().destroy() } }
    }

    private fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent).also { activities.add(it) }.setup().get()

    @Test
    fun d1_discoveryTabAsksForLocationAndListsVenuesAfterRefusal() {
        val main = launch(MainActivity::class.java)
        TestEnv.settle()
        // Drains every intent queued while MainActivity started, so later checks do not pick up a
        // stale start.
        while (shadowOf(main).nextStartedActivity != null) Unit
        ((main.findViewById<ViewGroup>(R.id.tab_layout).getChildAt(0) as ViewGroup).getChildAt(2)).performClick()
        TestEnv.settle(300)
        // The prompt is shown from a child fragment manager of one of the top-level pages, so the
        // search flattens both levels and takes the newest TipDialog.
        val tip = main.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<TipDialog>().last()
        // Cancelling counts as a refusal and stores the LOCATION_REFUSED flag.
        tip.requireView().findViewById<TextView>(R.id.tv_cancel).performClick()
        assertTrue(SPUtils.instance().getBoolean("LOCATION_REFUSED"))
        val rv = main.findViewById<RecyclerView>(R.id.rv_list)
        // The venue list still fills after the refusal.
        assertTrue(TestEnv.waitFor { (rv.adapter?.itemCount ?: 0) > 0 })
        // Index 2 matches the third tab tapped above.
        val venues = main.fragments[2]
        assertEquals(1, TestEnv.failedPage(venues.requireView().findViewById(R.id.refreshLayout), venues))
    }

    @Test
    fun d2_searchVenuesByNameAndEmptySearchListsAll() {
        // Presetting the refusal keeps the location prompt from appearing on the tab.
        SPUtils.instance().put("LOCATION_REFUSED", true).apply()
        val main = launch(MainActivity::class.java)
        TestEnv.settle()
        ((main.findViewById<ViewGroup>(R.id.tab_layout).getChildAt(0) as ViewGroup).getChildAt(2)).performClick()
        TestEnv.settle(300)
        main.findViewById<EditText>(R.id.et_search).performClick()
        val s = launch(SearchPlaceActivity::class.java, TestEnv.started(main, SearchPlaceActivity::class.java))
        val box = s.findViewById<EditText>(R.id.et_search)
        val rv = s.findViewById<RecyclerView>(R.id.rv_result)
        box.setText("静心")
        // The search runs from the keyboard's search action, not from a button.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertTrue(TestEnv.waitFor { rv.adapter?.itemCount == 2 })
        assertTrue(TestEnv.texts(s).containsAll(listOf("静心疗愈馆·静安店", "静心疗愈馆·徐汇店")))
        // An empty query lists all four venues instead of none.
        box.setText("")
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertTrue(TestEnv.waitFor { rv.adapter?.itemCount == 4 })
        // The end-of-data footer is not shown while only the first page has loaded.
        assertFalse(TestEnv.texts(s).contains("没有更多数据了"))
        assertEquals(1, TestEnv.failedPage(s.findViewById(R.id.refreshLayout), s))
        // all four fit on the first page: loading more asks for page 2, which is empty
        s.findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.refreshLayout).autoLoadMore()
        assertTrue(TestEnv.waitFor { TestEnv.texts(s).contains("没有更多数据了") })
        // The empty second page leaves the four venues in place.
        assertEquals(4, rv.adapter?.itemCount)
    }

    @Test
    fun d3_venueDetailAndAddressOpensChosenMap() {
        // Registers a package with this name, so the app treats this map app as installed and the
        // tv_gaode option can launch it.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(PackageInfo().apply { packageName = "com.autonavi.minimap" })
        val d = launch(PlaceDetailActivity::class.java, Intent(RuntimeEnvironment.getApplication(), PlaceDetailActivity::class.java).putExtra("id", "1"))
        assertTrue(TestEnv.waitUntil { d.findViewById<TextView>(R.id.tv_name).text.toString() == "静心疗愈馆·静安店" })
        assertEquals("021-55550101", d.findViewById<TextView>(R.id.tv_phone).text.toString())
        assertEquals(2, d.findViewById<com.youth.banner.Banner<*, *>>(R.id.banner).realCount)
        d.findViewById<TextView>(R.id.tv_address).performClick()
        TestEnv.settle(300)
        // The address tap shows the chooser; the test takes the newest MapTypeDialog.
        val dialog = d.supportFragmentManager.fragments.filterIsInstance<MapTypeDialog>().last()
        dialog.requireView().findViewById<TextView>(R.id.tv_gaode).performClick()
        // The tv_gaode choice sends an intent aimed at the installed package, with a route URI.
        val sent = shadowOf(d).nextStartedActivity
        assertEquals("com.autonavi.minimap", sent.`package`)
        assertTrue(sent.dataString!!.startsWith("androidamap://route"))
    }
}
