package com.garbenor.xqmuse.ui.mine

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.garbenor.xqmuse.MainActivity
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.TestEnv
import com.garbenor.xqmuse.clickListItem
import com.garbenor.xqmuse.loginByCode
import com.garbenor.xqmuse.post
import com.garbenor.xqmuse.toastShown
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Issue 16: the Mine tab and the screens it opens, against the in-process stub server. */
@RunWith(RobolectricTestRunner::class)
class MineJobsTest {
    private lateinit var token: String

    @Before
    fun setUp() {
        TestEnv.init()
        token = TestEnv.loginByCode("13916160001")
    }

    private fun <T : Activity> open(cls: Class<T>): T = Robolectric.buildActivity(cls).setup().visible().get().also { TestEnv.settle() }

    private fun clickItem(a: Activity) = TestEnv.clickListItem(a, R.id.rv_list)

    private fun started(a: Activity) = shadowOf(a).nextStartedActivity?.component?.className

    @Test
    fun f1_mineTabShowsProfileAndOpensItsScreens() {
        val main = open(MainActivity::class.java)
        val tabs = main.findViewById<ViewGroup>(R.id.tab_layout).getChildAt(0) as ViewGroup
        tabs.getChildAt(4).performClick()
        val mine = { main.supportFragmentManager.fragments.filterIsInstance<MineFragment>().first().requireView() }
        val phone = { mine().findViewById<TextView>(R.id.tv_phone)?.text?.toString() ?: "" }
        assertTrue(TestEnv.waitUntil { main.supportFragmentManager.fragments.any { it is MineFragment && it.view != null } && phone().isNotEmpty() })
        assertEquals("139****0001", phone())
        assertEquals("你还未开通会员服务", mine().findViewById<TextView>(R.id.tv_vip).text.toString())
        assertEquals("0", mine().findViewById<TextView>(R.id.tv_continue).text.toString())
        shadowOf(main).clearNextStartedActivities()
        mapOf(R.id.tv_setting to SettingActivity::class, R.id.tv_wallet to WalletActivity::class, R.id.tv_history to WatchHisActivity::class,
            R.id.tv_level to LevelActivity::class, R.id.tv_msg to MsgActivity::class, R.id.tv_service to ServiceActivity::class,
            R.id.tv_identity to UserIdentityActivity::class, R.id.tv_name to UserInfoActivity::class).forEach { (id, cls) ->
            mine().findViewById<View>(id).performClick()
            TestEnv.settle(100)
            assertEquals(cls.java.name, started(main))
        }
    }

    @Test
    fun f2_editProfileAndSave() {
        val a = open(UserInfoActivity::class.java)
        val nick = a.findViewById<EditText>(R.id.et_nick)
        assertTrue(TestEnv.waitUntil { nick.text.isNotEmpty() })
        nick.setText("小鱼")
        a.findViewById<EditText>(R.id.et_company).setText("水族馆")
        a.findViewById<View>(R.id.tv_save).performClick()
        assertTrue(TestEnv.toastShown("保存成功"))
        val d = TestEnv.post("user/client/app-user/getUserDetail", token)!!.asJsonObject
        assertEquals("小鱼", d.get("nickname").asString)
        assertEquals("水族馆", d.get("company").asString)
    }

    @Test
    fun f10_levelShowsGapToNextLevel() {
        val gap = TestEnv.post("user/client/app-user/healingLevel", token)!!.asJsonObject.get("differenceLevel").asInt
        val a = open(LevelActivity::class.java)
        assertTrue(TestEnv.waitUntil { a.findViewById<TextView>(R.id.tv_next).text.toString() == "你离下一等级还差${gap}经验值，加油!" })
    }

    @Test
    fun f15_identityTwoStepsThenFinishes() {
        val a = open(UserIdentityActivity::class.java)
        a.findViewById<View>(R.id.tv_next_0).performClick()
        TestEnv.settle(200)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.cl_index_1).visibility)
        a.findViewById<View>(R.id.tv_next).performClick()
        assertTrue(TestEnv.waitUntil { a.isFinishing })
    }

    @Test
    fun f11_messagesOpenOneMarksItRead() {
        val a = open(MsgActivity::class.java)
        clickItem(a)
        assertTrue(TestEnv.waitUntil { started(a)?.endsWith("MsgActivity") == true })
        val first = TestEnv.post("user/client/user/notice-record/noticeList", token, "pageCurr" to 1, "pageSize" to 20)!!
            .asJsonObject.getAsJsonArray("list")[0].asJsonObject
        assertEquals(2, first.get("readStatus").asInt)
    }

    @Test
    fun f13_settingsClearCacheAndAgreements() {
        val a = open(SettingActivity::class.java)
        a.findViewById<View>(R.id.tv_clear).performClick()
        assertEquals("清理成功", ShadowToast.getTextOfLatestToast())
        a.findViewById<View>(R.id.tv_rule).performClick()
        assertEquals(RulesActivity::class.java.name, started(a))
    }
}
