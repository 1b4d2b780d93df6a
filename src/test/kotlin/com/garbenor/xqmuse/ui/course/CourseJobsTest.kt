package com.garbenor.xqmuse.ui.course

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garbenor.xqmuse.MainActivity
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.TestEnv
import com.garbenor.xqmuse.clickListItem
import com.garbenor.xqmuse.loginByCode
import com.garbenor.xqmuse.network.HttpManager
import com.garbenor.xqmuse.post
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import xyz.doikki.videoplayer.player.VideoView

/** Issue 13: the course tab, a course's detail, studying it and my courses, against the in-process server. */
@RunWith(RobolectricTestRunner::class)
class CourseJobsTest {
    private val activities = ArrayList<ActivityController<out Activity>>()

    @Before
    fun setUp() {
        TestEnv.init()
    }

    @After
    fun tearDown() {
        activities.reversed().forEach { runCatching { it.pause().stop().destroy() } }
    }

    private fun login(): String = TestEnv.loginByCode("139" + (System.nanoTime() % 100_000_000).toString().padStart(8, '0'))

    private fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent).also { activities.add(it) }.setup().get()

    private fun started(a: Activity, cls: Class<*>): Intent {
        var next: Intent? = null
        assertTrue(TestEnv.waitUntil { next = shadowOf(a).nextStartedActivity; next?.component?.className == cls.name })
        return next!!
    }

    /** As goDetail opens course [id]: the detail from the server, started from [from]. */
    private fun detail(from: Activity, id: String): CourseDetailActivity {
        HttpManager.getPayCourseInfoById(id).blockingFirst().data!!.goDetail(from)
        return launch(CourseDetailActivity::class.java, started(from, CourseDetailActivity::class.java))
    }

    private var events = ArrayList<Int>()

    @Subscribe
    fun onEvent(e: EmptyEvent) {
        events.add(e.code)
    }

    @Test
    fun c10_myCoursesListsFreeCoursesAndChooseCoursePostsEvent() {
        login()
        val my = launch(MyCourseActivity::class.java)
        assertTrue(TestEnv.waitUntil { (my.findViewById<RecyclerView>(R.id.rv_free).adapter?.itemCount ?: 0) > 0 })
        assertEquals(0, my.findViewById<RecyclerView>(R.id.rv_my).adapter!!.itemCount)
        EventBus.getDefault().register(this)
        try {
            my.findViewById<View>(R.id.tv_action).performClick()
        } finally {
            EventBus.getDefault().unregister(this)
        }
        assertTrue(events.contains(5))
    }
}
