package com.garbenor.xqmuse.ui.home

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import cn.sinata.xldutils.utils.SPUtils
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.TestEnv
import com.garbenor.xqmuse.failedPage
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import com.garbenor.xqmuse.dialog.CommentDialog
import com.garbenor.xqmuse.network.HttpManager
import com.garbenor.xqmuse.ui.mine.VipActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Issue 11: favourite, questions, share, a category page and search, around one meditation. */
@RunWith(RobolectricTestRunner::class)
class MeditationJobsTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        TestEnv.init()
    }

    private fun login(phone: String) {
        HttpManager.getCode(phone, 2).blockingFirst()
        val code = TestEnv.server.lastSmsCode(phone)
        val token = HttpManager.captchaLogin("robolectric-device", code, phone).blockingFirst().data!!.accessToken
        SPUtils.instance().put("token", token).apply()
    }

    private fun layOut(rv: RecyclerView): RecyclerView {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 4000)
        return rv
    }

    private var detailScreen: org.robolectric.android.controller.ActivityController<VoiceDetailActivity>? = null

    /** As goDetail opens a free meditation: its detail from the server in the "data" extra. */
    private fun openDetail(id: String): VoiceDetailActivity {
        val d = HttpManager.getMeditationDetails(id).blockingFirst().data!!
        val intent = Intent(app, VoiceDetailActivity::class.java).putExtra("data", d)
        return Robolectric.buildActivity(VoiceDetailActivity::class.java, intent).also { detailScreen = it }.setup().get()
    }

    private fun dialogView(a: FragmentActivity, tag: String): View {
        TestEnv.waitFor { (a.supportFragmentManager.findFragmentByTag(tag) as DialogFragment?)?.view != null }
        return (a.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).requireView()
    }

    private fun favouriteIds() = HttpManager.lookHistory(2, 1, 1).blockingFirst().data.orEmpty().map { it.id }

    private fun startedClass(from: Activity) = shadowOf(from).nextStartedActivity?.component?.className

    @Test
    fun b5_favouriteAndUnfavouriteFromTheDetailScreen() {
        login("13911011005")
        val a = openDetail("4")
        a.findViewById<View>(R.id.iv_collect).performClick()
        assertTrue(TestEnv.waitFor { favouriteIds().contains("4") })
        val again = openDetail("4")
        assertEquals(1, again.voiceDetail?.favorite)
        val icon = again.findViewById<ImageView>(R.id.iv_collect)
        assertEquals(R.mipmap.collected, shadowOf(icon.drawable).createdFromResId)
        icon.performClick()
        assertTrue(TestEnv.waitFor { !favouriteIds().contains("4") && again.voiceDetail?.favorite == 2 })
        assertEquals(R.mipmap.uncollect, shadowOf(icon.drawable).createdFromResId)
    }

    @Test
    fun b6_askLikeAndReportAQuestion() {
        login("13911011006")
        val a = openDetail("5")
        a.findViewById<View>(R.id.tv_comment).performClick()
        var v = dialogView(a, "comment")
        var count = v.findViewById<TextView>(R.id.tv_count)
        assertTrue(TestEnv.waitFor { count.text.endsWith("条提问") })
        val before = count.text.toString().removeSuffix("条提问").toInt()

        v.findViewById<View>(R.id.tv_action).performClick()
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast())
        v.findViewById<EditText>(R.id.et_content).setText("睡前听多久合适？")
        v.findViewById<View>(R.id.tv_action).performClick()
        assertTrue(TestEnv.waitFor { HttpManager.getMeditationQuestionPage("5", 1).blockingFirst().data!!.total == before + 1 })
        val dlg = a.supportFragmentManager.findFragmentByTag("comment") as CommentDialog
        count = v.findViewById(R.id.tv_count)
        assertTrue(TestEnv.waitFor { count.text == "${before + 1}条提问" && dlg.list.firstOrNull()?.content == "睡前听多久合适？" })

        layOut(v.findViewById(R.id.rv_list)).getChildAt(0).findViewById<View>(R.id.tv_like).performClick()
        assertTrue(TestEnv.waitFor { dlg.list[0].like == 1 })
        val q = HttpManager.getMeditationQuestionPage("5", 1).blockingFirst().data!!.list!![0]
        assertEquals(1, q.likeCount)
        assertEquals(1, q.like)

        layOut(v.findViewById(R.id.rv_list)).getChildAt(0).performLongClick()
        dialogView(a, "long").findViewById<View>(R.id.tv_report).performClick()
        val report = dialogView(a, "report")
        report.findViewById<RadioButton>(R.id.rb_report_2).isChecked = true
        report.findViewById<View>(R.id.tv_action).performClick()
        assertTrue(TestEnv.waitFor { a.supportFragmentManager.findFragmentByTag("suc") != null })
        // the app goes to the background before "举报成功" closes itself
        detailScreen!!.pause().saveInstanceState(android.os.Bundle()).stop()
        TestEnv.advance(2500)
        detailScreen!!.start().resume()
        assertTrue(TestEnv.waitFor { a.supportFragmentManager.findFragmentByTag("suc") == null })
        // a question sent just before the dialog is closed: its answer comes to no dialog, and nothing fails
        val crashes = ArrayList<Throwable>().also { RxJavaPlugins.setErrorHandler { e -> it.add(e) } }
        val network = TestScheduler().also { RxJavaPlugins.setIoSchedulerHandler { _ -> it } }
        v.findViewById<EditText>(R.id.et_content).setText("要闭眼吗？")
        v.findViewById<View>(R.id.tv_action).performClick()
        v.findViewById<View>(R.id.iv_close).performClick()
        TestEnv.settle()
        network.triggerActions() // the answer comes now
        TestEnv.settle()
        RxJavaPlugins.reset()
        assertEquals(before + 2, HttpManager.getMeditationQuestionPage("5", 1).blockingFirst().data!!.total)
        assertEquals(listOf<Throwable>(), crashes)
    }

    @Test
    fun b7_shareSaysWeChatIsNotInstalled() {
        val a = openDetail("4")
        a.findViewById<View>(R.id.iv_share).performClick()
        dialogView(a, "share").findViewById<View>(R.id.tv_wx).performClick()
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast())
        ShadowToast.reset()
        a.findViewById<View>(R.id.iv_share).performClick()
        TestEnv.settle()
        dialogView(a, "share").findViewById<View>(R.id.tv_circle).performClick()
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun b8_categoryPageShowsBadgesAndOpensThroughTheChecks() {
        login("13911011008")
        val intent = Intent(app, TypeVoiceActivity::class.java).putExtra("id", "1").putExtra("title", "睡眠")
        val a = Robolectric.buildActivity(TypeVoiceActivity::class.java, intent).setup().get()
        assertTrue(TestEnv.waitFor { a.list.size == 3 })
        val rv = layOut(a.findViewById(R.id.rv_list))
        // 1 free, 2 VIP, 3 paid
        assertEquals(View.GONE, rv.getChildAt(0).findViewById<View>(R.id.iv_vip).visibility)
        assertEquals(View.VISIBLE, rv.getChildAt(1).findViewById<View>(R.id.iv_vip).visibility)
        val price = rv.getChildAt(2).findViewById<TextView>(R.id.tv_price)
        assertTrue(price.visibility == View.VISIBLE && price.text.startsWith("¥"))

        val expected = listOf(VoiceDetailActivity::class.java, VipActivity::class.java, BuyVoiceActivity::class.java)
        for (i in 0..2) {
            rv.getChildAt(i).performClick()
            var started: String? = null
            assertTrue(TestEnv.waitFor { startedClass(a)?.also { started = it } != null })
            assertEquals(expected[i].name, started)
        }
    }

    @Test
    fun b9_searchWithHotWordsHistoryAndResults() {
        login("13911011009")
        SPUtils.instance().remove("SEARCH_HIS_HOME").apply()
        val a = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        assertTrue(TestEnv.waitFor { a.hotList.size == 5 })
        val hot = layOut(a.findViewById(R.id.rv_hot))
        val rows = (0 until hot.childCount).map { hot.getChildAt(it) }
        rows.first { TestEnv.texts(it).contains("睡眠") }.performClick()
        val result = shadowOf(a).nextStartedActivity
        assertEquals(SearchResultActivity::class.java.name, result.component?.className)
        assertEquals("睡眠", result.getStringExtra("key"))

        val his = a.findViewById<android.view.ViewGroup>(R.id.fl_his)
        val search = a.findViewById<EditText>(R.id.et_search)
        for (i in 1..11) {
            search.setText("词$i")
            a.findViewById<View>(R.id.tv_search).performClick()
        }
        assertEquals(10, his.childCount)
        assertEquals("词11", TestEnv.texts(his.getChildAt(0)).first())
        his.getChildAt(0).findViewById<View>(R.id.iv_del).performClick()
        assertEquals(9, his.childCount)
        assertTrue(!TestEnv.texts(his).contains("词11"))

        val r = Robolectric.buildActivity(SearchResultActivity::class.java, result).setup().get()
        assertTrue(TestEnv.waitFor { r.list.map { it.id }.containsAll(listOf("1", "2", "3")) })
        assertEquals(1, TestEnv.failedPage(r.findViewById(R.id.refreshLayout), r))
        layOut(r.findViewById(R.id.rv_result)).getChildAt(r.list.indexOfFirst { it.id == "1" }).performClick()
        assertTrue(TestEnv.waitFor { startedClass(r) == VoiceDetailActivity::class.java.name })
    }
}
