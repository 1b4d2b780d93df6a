/*
 * Drives the Mine tab and the screens it opens under Robolectric, logging a user in by code before
 * each test and keeping the returned token. `open` builds and shows an activity and lets queued
 * work run. `follow` builds whatever screen an activity last started, with that intent, so chained
 * screens are walked by alternating clicks and `follow` calls. Each result is checked twice: on
 * the views, and on the server's own records fetched through `TestEnv.post` with the same token. A
 * UI action counts as done only once the backend shows it.
 */
package com.garbenor.xqmuse.ui.mine

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.garbenor.xqmuse.MainActivity
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.TestEnv
import com.garbenor.xqmuse.dialog.TipDialog
import com.garbenor.xqmuse.failedPage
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import stubserver.StubServer

/** Issue 16: the Mine tab and the screens it opens, against the in-process stub server. */
@RunWith(RobolectricTestRunner::class)
class MineJobsTest {
    /**
     * Reassigned in `setUp` before every test, so each test queries the server as the user it just
     * logged in.
     */
    private lateinit var token: String

    @Before
    fun setUp() {
        TestEnv.init()
        // Every test starts from this logged-in user; tests that change the account itself log in
        // a different number of their own.
        token = TestEnv.loginByCode("13916160001")
    }

    /**
     * `setup()` runs create, start and resume, and `visible()` attaches the window so clicks and
     * layout work; `settle` then lets the first load finish before the test reads views.
     */
    private fun <T : Activity> open(cls: Class<T>): T = Robolectric.buildActivity(cls).setup().visible().get().also { TestEnv.settle() }

    private fun clickItem(a: Activity) = TestEnv.clickListItem(a, R.id.rv_list)

    /**
     * `nextStartedActivity` removes the intent it returns, so repeated calls see successive starts
     * and give null once none are left.
     */
    private fun started(a: Activity) = shadowOf(a).nextStartedActivity?.component?.className

    /** Launches the screen [from] started last, with its intent. */
    private fun follow(from: Activity): Activity {
        // Consumes the last started intent; if nothing was started, or the intent has no
        // component, this throws instead of returning a screen.
        val i = shadowOf(from).nextStartedActivity
        // The target class is known only from the intent's component name at run time, hence the
        // unchecked cast.
        @Suppress("UNCHECKED_CAST") val cls = Class.forName(i.component!!.className) as Class<Activity>
        // Passing the intent on gives the new screen the same extras the app sent.
        return Robolectric.buildActivity(cls, i).setup().visible().get().also { TestEnv.settle() }
    }

    @Test
    fun f1_mineTabShowsProfileAndOpensItsScreens() {
        val main = open(MainActivity::class.java)
        // The tab layout's first child holds the tab views; child 4, the fifth tab, is the one the
        // test treats as Mine.
        val tabs = main.findViewById<ViewGroup>(R.id.tab_layout).getChildAt(0) as ViewGroup
        tabs.getChildAt(4).performClick()
        // A lambda rather than a value, so every call looks the fragment and its view up again and
        // sees them as they are after clicks or a logout.
        val mine = { main.supportFragmentManager.fragments.filterIsInstance<MineFragment>().first().requireView() }
        // Yields "" while the fragment or view is missing or the text is null, so the wait below
        // can poll before the profile has loaded.
        val phone = { mine().findViewById<TextView>(R.id.tv_phone)?.text?.toString() ?: "" }
        assertTrue(TestEnv.waitUntil { main.supportFragmentManager.fragments.any { it is MineFragment && it.view != null } && phone().isNotEmpty() })
        // The middle four digits of the logged-in number are masked: 13916160001 shows as
        // 139****0001.
        assertEquals("139****0001", phone())
        assertEquals("你还未开通会员服务", mine().findViewById<TextView>(R.id.tv_vip).text.toString())
        assertEquals("0", mine().findViewById<TextView>(R.id.tv_continue).text.toString())
        // Empties the queue of started intents so each `started(main)` in the loop sees only the
        // intent from that click.
        shadowOf(main).clearNextStartedActivities()
        // Each view id is clicked in map order, and the single intent it starts is consumed and
        // compared with the expected screen before the next click.
        mapOf(R.id.tv_setting to SettingActivity::class, R.id.tv_wallet to WalletActivity::class, R.id.tv_history to WatchHisActivity::class,
            R.id.tv_level to LevelActivity::class, R.id.tv_msg to MsgActivity::class, R.id.tv_service to ServiceActivity::class,
            R.id.tv_identity to UserIdentityActivity::class, R.id.tv_name to UserInfoActivity::class).forEach { (id, cls) ->
            mine().findViewById<View>(id).performClick()
            // Gives the click handler time to start its screen before the queue is read.
            TestEnv.settle(100)
            assertEquals(cls.java.name, started(main))
        }
        // logging out in settings: the tab forgets this user
        mine().findViewById<View>(R.id.tv_setting).performClick()
        // Builds the settings screen from the intent the click above started; logging out there
        // must update the Mine fragment still held by `main`.
        follow(main).findViewById<View>(R.id.tv_logout).performClick()
        assertEquals("未登录", mine().findViewById<TextView>(R.id.tv_name).text.toString())
        // After logout the phone view is empty or gone, which `phone()` reports as "".
        assertEquals("", phone())
    }

    @Test
    fun f2_editProfileAndSave() {
        val a = open(UserInfoActivity::class.java)
        val nick = a.findViewById<EditText>(R.id.et_nick)
        // Waits for the loaded profile to fill the nickname first; otherwise that load could
        // overwrite the text entered next.
        assertTrue(TestEnv.waitUntil { nick.text.isNotEmpty() })
        nick.setText("小鱼")
        a.findViewById<EditText>(R.id.et_company).setText("水族馆")
        a.findViewById<View>(R.id.tv_save).performClick()
        assertTrue(TestEnv.toastShown("保存成功"))
        // Reads the profile back from the server to prove the save was stored, not just shown.
        val d = TestEnv.post("user/client/app-user/getUserDetail", token)!!.asJsonObject
        assertEquals("小鱼", d.get("nickname").asString)
        assertEquals("水族馆", d.get("company").asString)
    }

    @Test
    fun f10_levelShowsGapToNextLevel() {
        // The expected gap is taken from the server first, so the sentence below is built from
        // whatever the stub holds.
        val gap = TestEnv.post("user/client/app-user/healingLevel", token)!!.asJsonObject.get("differenceLevel").asInt
        val a = open(LevelActivity::class.java)
        assertTrue(TestEnv.waitUntil { a.findViewById<TextView>(R.id.tv_next).text.toString() == "你离下一等级还差${gap}经验值，加油!" })
    }

    @Test
    fun f15_identityTwoStepsThenFinishes() {
        val a = open(UserIdentityActivity::class.java)
        a.findViewById<View>(R.id.tv_next_0).performClick()
        // The first step's button swaps panels; after 200 ms the second panel must be visible.
        TestEnv.settle(200)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.cl_index_1).visibility)
        a.findViewById<View>(R.id.tv_next).performClick()
        // The second step's button ends the flow by finishing the activity.
        assertTrue(TestEnv.waitUntil { a.isFinishing })
    }

    @Test
    fun f11_messagesOpenOneMarksItRead() {
        val a = open(MsgActivity::class.java)
        // the first page fails to load: it stays the page to ask for
        assertEquals(1, TestEnv.failedPage(a.findViewById(R.id.refreshLayout), a, more = false))
        // After the failed first page, clicking a row must still start a screen whose class name
        // ends in "MsgActivity".
        clickItem(a)
        assertTrue(TestEnv.waitUntil { started(a)?.endsWith("MsgActivity") == true })
        // Fetches page 1 (20 rows) of the notices and reads the first record, expecting
        // `readStatus` 2 once it has been opened.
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
        // 1.10.0 is newer than the installed 1.9.0: checking for updates offers it
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "1.9.0"
        // A second stub server on port 0 (any free port) answers with a single newer version
        // record.
        val newer = StubServer.start(0, """{"version":{"versionNo":"1.10.0","remark":"新功能","androidFile":"pages/download.html"}}""")
        // The app takes its base URL from this property; the `finally` block restores it and stops
        // the extra server even when the assertion fails, so later tests reach `TestEnv.server`
        // again.
        System.setProperty("xq.baseUrl", newer.baseUrl())
        try {
            a.findViewById<View>(R.id.tv_update).performClick()
            // The update offer appears as a `TipDialog` fragment on the settings screen.
            assertTrue(TestEnv.waitUntil { (a as FragmentActivity).supportFragmentManager.fragments.any { it is TipDialog } })
        } finally {
            System.setProperty("xq.baseUrl", TestEnv.server.baseUrl())
            newer.stop()
        }
    }

    @Test
    fun f2_avatarFromAlbumIsUploadedAndSaved() {
        val a = open(UserInfoActivity::class.java)
        a.findViewById<View>(R.id.iv_avatar).performClick()
        // `peek` leaves the for-result request queued; it is kept so the picker's answer can be
        // delivered to it later.
        val select = shadowOf(a).peekNextStartedActivityForResult()
        val dialog = follow(a)
        // Granting storage first means the album button goes straight to the system picker without
        // a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        dialog.findViewById<View>(R.id.xld_tv_album).performClick()
        assertTrue(TestEnv.waitUntil { shadowOf(dialog).peekNextStartedActivityForResult() != null })
        val pick = shadowOf(dialog).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        // Downloads a real PNG from the stub server into the cache, so the URI returned below
        // points to a readable image.
        val photo = File(a.cacheDir, "me.png").apply { writeBytes(java.net.URL(TestEnv.server.baseUrl() + "media/img/avatar_2.png").readBytes()) }
        // The picker's result reaches the selection screen, which must answer with `RESULT_OK` in
        // turn.
        shadowOf(dialog).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).resultCode)
        // Hands the selection screen's result intent back to the profile screen under its original
        // request, as the system would on return.
        shadowOf(a).receiveResult(select.intent, Activity.RESULT_OK, shadowOf(dialog).resultIntent)
        // Polls the server until the stored avatar path contains "/files/", i.e. the upload
        // finished and the profile was saved.
        assertTrue(TestEnv.waitUntil { TestEnv.post("user/client/app-user/getUserDetail", token)!!.asJsonObject.get("avatar").asString.contains("/files/") })
        val url = TestEnv.post("user/client/app-user/getUserDetail", token)!!.asJsonObject.get("avatar").asString
        // The image view's controller description includes the new avatar URL, showing the screen
        // loads the saved picture.
        assertTrue(a.findViewById<View>(R.id.iv_avatar).let { it as com.facebook.drawee.view.SimpleDraweeView }.controller.toString().contains(url))
    }

    @Test
    fun f12_serviceQrAndFaqPagesOpenAnswer() {
        val a = open(ServiceActivity::class.java)
        val rv = a.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_list)
        // Each poll advances the clock 100 ms; the first page holds 10 questions.
        assertTrue(TestEnv.waitUntil { TestEnv.advance(100); rv.adapter?.itemCount == 10 })
        // The QR code is a plain string on the server; the image view must be loading that
        // address.
        val qr = TestEnv.post("system/system/common-question/getQrCode", token)!!.asString
        assertTrue(a.findViewById<com.facebook.drawee.view.SimpleDraweeView>(R.id.iv_code).controller.toString().contains(qr))
        a.findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.refreshLayout).autoLoadMore()
        // Loading more brings one extra question, 11 rows in all.
        assertTrue(TestEnv.waitUntil { TestEnv.advance(100); rv.adapter?.itemCount == 11 })
        clickItem(a)
        // Opening the first question shows its question and answer text on the next screen.
        val qa = follow(a)
        assertEquals("如何开通会员？", qa.findViewById<TextView>(R.id.tv_question).text.toString())
        assertEquals("在“我的”页面点击会员卡片即可开通。", qa.findViewById<TextView>(R.id.tv_answer).text.toString())
    }

    @Test
    fun f14_changePhoneThenLogInAgainBindWechatChangePassword() {
        // A separate user, so changing its phone number does not disturb the user `setUp` logged
        // in.
        val t = TestEnv.loginByCode("13916161401")
        val bind = open(BindActivity::class.java)
        val phone = bind.findViewById<TextView>(R.id.tv_phone)
        assertTrue(TestEnv.waitUntil { phone.text.toString() == "13916161401" })
        // WeChat: the stand-in has no WeChat, so nothing is bound; then the answer WeChat gives after authorisation
        bind.findViewById<View>(R.id.tv_wx).performClick()
        TestEnv.settle(200)
        // With no WeChat to open, the click binds nothing and the stored `wxOpenId` stays empty.
        assertEquals("", TestEnv.post("user/client/app-user/getUserDetail", t)!!.asJsonObject.get("wxOpenId").asString)
        (bind as BindActivity).onComplete(null, 0, mutableMapOf("openid" to "wx-f14", "name" to "微信小鱼"))
        // `onComplete` was called directly with the map an authorised login returns; the screen
        // must show the returned name and the server must hold the returned openid.
        assertTrue(TestEnv.waitUntil { bind.findViewById<TextView>(R.id.tv_wx).text.toString() == "微信小鱼" })
        assertEquals("wx-f14", TestEnv.post("user/client/app-user/getUserDetail", t)!!.asJsonObject.get("wxOpenId").asString)
        // password: the reset flow, titled as a change
        bind.findViewById<View>(R.id.tv_pwd).performClick()
        // The password entry reuses the reset screen, expected here under the change title.
        assertEquals("修改密码", follow(bind).findViewById<TextView>(R.id.tv_1).text.toString())
        // phone: code to the new phone, then log in again
        phone.performClick()
        // The phone change runs through three screens: an intro, the new number with its code,
        // then a success screen.
        val step1 = follow(bind)
        step1.findViewById<View>(R.id.tv_action).performClick()
        val change = follow(step1)
        change.findViewById<EditText>(R.id.et_phone).setText("13916161402")
        change.findViewById<View>(R.id.tv_code).performClick()
        // The stub server keeps the last code sent to each number; the test reads it back instead
        // of receiving an SMS.
        assertTrue(TestEnv.waitUntil { TestEnv.server.lastSmsCode("13916161402") != null })
        change.findViewById<EditText>(R.id.et_code).setText(TestEnv.server.lastSmsCode("13916161402"))
        change.findViewById<View>(R.id.tv_action).performClick()
        assertTrue(TestEnv.waitUntil { shadowOf(change).peekNextStartedActivity() != null })
        // Once the change succeeds the locally stored token is cleared, logging the app out.
        assertEquals("", cn.sinata.xldutils.utils.SPUtils.instance().getString("token"))
        // The old token `t` still works for the server query and shows the new number stored.
        assertEquals("13916161402", TestEnv.post("user/client/app-user/getUserDetail", t)!!.asJsonObject.get("cellPhone").asString)
        val suc = follow(change)
        suc.findViewById<View>(R.id.tv_action).performClick()
        val main = shadowOf(suc).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        // The success screen returns to `MainActivity` and asks it, through `isShowLogin`, to show
        // login.
        assertTrue(main.getBooleanExtra("isShowLogin", false))
    }
}
