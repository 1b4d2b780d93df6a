/*
 * Covers the wallet, bank cards and withdrawals, balance records, history, favourites and purchase
 * lists, and the share poster under Robolectric. `open` builds an explicit intent with typed
 * extras. `follow` builds whatever screen an activity started last. `list` polls a pager's
 * fragments for the one whose argument matches, waits for its adapter to reach a row count, and
 * lays it out so rows exist to click. Balances, cards and records are read back from the server
 * with the session token and compared with the screens.
 */
package com.garbenor.xqmuse.ui.mine

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.provider.MediaStore
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garbenor.xqmuse.network.entity.VoiceDetail
import com.garbenor.xqmuse.ui.course.CourseDetailActivity
import com.garbenor.xqmuse.ui.home.BuyVoiceActivity
import com.garbenor.xqmuse.ui.home.VoiceDetailActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.TestEnv
import com.garbenor.xqmuse.clickListItem
import com.garbenor.xqmuse.failedPage
import com.garbenor.xqmuse.loginByCode
import com.garbenor.xqmuse.post
import com.garbenor.xqmuse.toastShown
import com.garbenor.xqmuse.ui.H5Activity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** Issue 17: wallet, withdrawals, history lists and the invite poster; the demo user 13800000001 holds a balance. */
@RunWith(RobolectricTestRunner::class)
class WalletJobsTest {
    /**
     * Set in `setUp`; reassigned in the balance-record test after another user has acted.
     */
    private lateinit var token: String

    @Before
    fun setUp() {
        TestEnv.init()
        token = TestEnv.loginByCode("13800000001")
    }

    private fun <T : Activity> open(cls: Class<T>, vararg extras: Pair<String, Any>): T {
        val i = Intent(RuntimeEnvironment.getApplication(), cls)
        // `Double` and `Int` values stay typed extras and anything else becomes a string:
        // "balance" to 25.0 arrives as a double, "userId" to "10001" as a string.
        extras.forEach { (k, v) -> when (v) { is Double -> i.putExtra(k, v); is Int -> i.putExtra(k, v); else -> i.putExtra(k, v.toString()) } }
        return Robolectric.buildActivity(cls, i).setup().visible().get().also { TestEnv.settle() }
    }

    /**
     * Fetched anew on every call, so each reading reflects the latest withdrawal or order.
     */
    private fun balance() = TestEnv.post("user/client/app-user/wallet", token)!!.asJsonObject.get("balance").asDouble

    /**
     * Unlike `follow`, returns the intent itself and consumes it from the queue, so a second call
     * sees the next start or null.
     */
    private fun started(a: Activity) = shadowOf(a).nextStartedActivity

    private fun toastIs(t: String) = TestEnv.toastShown(t)

    /** Launches the screen [from] started last, with its intent. */
    private fun follow(from: Activity): Activity {
        // Consumes the last started intent; it must exist and name a component, or this throws.
        val i = shadowOf(from).nextStartedActivity
        @Suppress("UNCHECKED_CAST") val cls = Class.forName(i.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(cls, i).setup().visible().get().also { TestEnv.settle() }
    }

    /** The list of the pager's fragment whose argument [key] is [value], once it has [n] rows, laid out. */
    private fun list(a: Activity, key: String, value: Int, n: Int): RecyclerView {
        var rv: RecyclerView? = null
        assertTrue(TestEnv.waitUntil {
            // Looked up again on every poll, since the fragment may not exist yet when a tab has
            // just been switched.
            rv = (a as FragmentActivity).supportFragmentManager.fragments.firstOrNull { it.arguments?.getInt(key) == value }
                ?.view?.findViewById(R.id.rv_list)
            // Advancing the clock 100 ms each round lets loads and adapter updates run between
            // checks.
            TestEnv.advance(100)
            rv?.adapter?.itemCount == n
        })
        // Measures and lays the list out exactly at 1080×9000 px, tall enough for a full page of
        // rows; without layout, `findViewHolderForAdapterPosition` returns null and `click` fails.
        rv!!.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(9000, View.MeasureSpec.EXACTLY))
        rv!!.layout(0, 0, 1080, 9000)
        return rv!!
    }

    /**
     * Works only for a position that `list` has laid out.
     */
    private fun RecyclerView.click(pos: Int) = findViewHolderForAdapterPosition(pos)!!.itemView.performClick()

    @Test
    fun f4_g2_walletShowsBalanceRechargeNotOpenRecommendListOpensH5() {
        val a = open(WalletActivity::class.java, "userId" to "10001")
        // The screen shows the balance with two decimals, e.g. 123.4 as "123.40".
        val expect = String.format("%.2f", balance())
        assertTrue(TestEnv.waitUntil { a.findViewById<TextView>(R.id.tv_balance).text.toString() == expect })
        a.findViewById<View>(R.id.tv_action).performClick()
        assertTrue(toastIs("暂未开放"))
        a.findViewById<View>(R.id.tv_push_list).performClick()
        val next = started(a)
        assertEquals(H5Activity::class.java.name, next.component!!.className)
        // The recommendation page URL carries the userId passed in the extras.
        assertTrue(next.getStringExtra("url")!!.endsWith("userId=10001"))
    }

    @Test
    fun f7_bindCardThenWithdrawWithinBalance() {
        val bind = open(BindCardActivity::class.java)
        bind.findViewById<EditText>(R.id.et_bank).setText("测试银行")
        bind.findViewById<EditText>(R.id.et_num).setText("6222020000001234")
        bind.findViewById<EditText>(R.id.et_name).setText("小泉")
        bind.findViewById<EditText>(R.id.et_id_card).setText("110105194912310021")
        bind.findViewById<EditText>(R.id.et_phone).setText("13800000001")
        bind.findViewById<View>(R.id.tv_action).performClick()
        // The first ID number is rejected before any code is sent; the second, differing only in
        // its last character, passes.
        assertTrue(toastIs("请输入正确的身份证号"))
        bind.findViewById<EditText>(R.id.et_id_card).setText("11010519491231002X")
        bind.findViewById<View>(R.id.tv_code).performClick()
        assertTrue(TestEnv.waitUntil { TestEnv.server.lastSmsCode("13800000001") != null })
        // Lets the code request finish on screen before the code is typed.
        TestEnv.settle()
        bind.findViewById<EditText>(R.id.et_code).setText(TestEnv.server.lastSmsCode("13800000001"))
        bind.findViewById<View>(R.id.tv_action).performClick()
        assertTrue(TestEnv.waitUntil { bind.isFinishing })

        // The balance passed to the withdraw screen is the server's current one.
        val before = balance()
        val w = open(WithdrawActivity::class.java, "balance" to before)
        // Selects the first card by clicking its item area.
        TestEnv.clickListItem(w, R.id.rv_card, 0, R.id.clItem)
        // One more than the balance is refused with the "at most" toast and leaves the balance
        // unchanged.
        w.findViewById<EditText>(R.id.et_money).setText((before + 1).toString())
        w.findViewById<View>(R.id.tv_action).performClick()
        assertTrue(toastIs("最多可提现"))
        w.findViewById<EditText>(R.id.et_money).setText("10")
        w.findViewById<View>(R.id.tv_action).performClick()
        assertTrue(TestEnv.waitUntil { w.isFinishing })
        // Ten is deducted on the server; the 0.001 tolerance absorbs double rounding.
        assertEquals(before - 10, balance(), 0.001)
        // the chosen card deleted: the choice goes with it, and withdrawing asks for a card again
        val d = open(WithdrawActivity::class.java, "balance" to before - 10)
        // Card count before deletion, used to detect the delete on the server.
        val cards = TestEnv.post("user/client/app-user-withdraw/bankList", token)!!.asJsonArray.size()
        TestEnv.clickListItem(d, R.id.rv_card, 0, R.id.clItem)
        // The same first card is selected and then deleted, so its selection must be dropped; the
        // newest `TipDialog` confirms the delete.
        TestEnv.clickListItem(d, R.id.rv_card, 0, R.id.tvDel)
        TestEnv.settle(100)
        (d as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<com.garbenor.xqmuse.dialog.TipDialog>().last().requireView().findViewById<View>(R.id.tv_ok).performClick()
        assertTrue(TestEnv.waitUntil { TestEnv.post("user/client/app-user-withdraw/bankList", token)!!.asJsonArray.size() == cards - 1 })
        d.findViewById<EditText>(R.id.et_money).setText("1")
        d.findViewById<View>(R.id.tv_action).performClick()
        // With the chosen card gone, withdrawing asks for a card again.
        assertTrue(toastIs("请选择提现银行卡"))

    }

    @Test
    fun g1_shareToWechatSaysNotInstalled() {
        val a = open(ShareActivity::class.java, "userId" to "10001")
        a.findViewById<View>(R.id.tv_action).performClick()
        TestEnv.settle(100)
        // The share sheet is a `DialogFragment` tagged "share", and its buttons live in its
        // dialog's view.
        val dialog = (a as FragmentActivity).supportFragmentManager.findFragmentByTag("share") as DialogFragment
        dialog.dialog!!.findViewById<View>(R.id.tv_wx).performClick()
        assertTrue(toastIs("未安装微信"))
    }

    @Test
    fun f5_balanceChangesByKindInPagesAndCommissionDetail() {
        // 阿远, invited by 小泉, pays twenty memberships by WeChat; 小泉 pays one from the balance
        val other = TestEnv.loginByCode("13800000002")
        // Twenty paid orders by the invited user; each is marked paid directly on the stub server.
        repeat(20) {
            val order = TestEnv.post("order/client/order/order/placeOrder", other, "orderFrom" to 3, "payType" to 1, "balanceFlag" to 2, "vipType" to 1)!!
            TestEnv.server.markOrderPaid(order.asJsonObject.get("id").asString)
        }
        // Logs the wallet user in again, so the token belongs to it after acting as the other
        // user.
        token = TestEnv.loginByCode("13800000001")
        TestEnv.post("order/client/order/order/placeOrder", token, "orderFrom" to 3, "payType" to 1, "balanceFlag" to 1, "vipType" to 1)
        // A page size of 100 returns every record of one state, giving the full count to expect.
        val count = { state: Int -> TestEnv.post("user/client/app-user-wallet-record/balanceList", token, "state" to state, "pageSize" to 100)!!.asJsonObject.getAsJsonArray("list").size() }
        val wallet = open(WalletActivity::class.java, "userId" to "10001")
        wallet.findViewById<View>(R.id.tv_detail).performClick()
        val a = follow(wallet)
        // all: twenty a page, the rest on the next
        (list(a, "state", 1, 20).parent as SmartRefreshLayout).autoLoadMore()
        // The first page shows 20 rows; loading more must bring the total to the server's full
        // count.
        val all = TestEnv.texts(list(a, "state", 1, count(1)))
        assertTrue(all.contains("推广佣金") && all.contains("开通会员"))
        val tabs = a.findViewById<ViewGroup>(R.id.tab_bar).getChildAt(0) as ViewGroup
        tabs.getChildAt(2).performClick()
        // Tab 2 shows state 3 and tab 1 shows state 2; only the first page loads, so each expects
        // at most 20 rows.
        val out = TestEnv.texts(list(a, "state", 3, minOf(20, count(3))))
        // The expense list holds the membership payment, no commission and no "+" amount.
        assertTrue(out.contains("开通会员") && !out.contains("推广佣金") && out.none { it.startsWith("+") })
        tabs.getChildAt(1).performClick()
        val income = list(a, "state", 2, minOf(20, count(2)))
        assertTrue(TestEnv.texts(income).none { it == "开通会员" || it.startsWith("-") })
        // The first income row opens its commission detail, which names the paying user and labels
        // them a subordinate user.
        income.click(0)
        val detail = follow(a)
        assertTrue(TestEnv.waitUntil { detail.findViewById<TextView>(R.id.tv_num).text.toString() == "阿远" })
        assertEquals("下级用户", detail.findViewById<TextView>(R.id.tv_num_title).text.toString())
    }

    @Test
    fun f9_historyFavouritesPurchasesOpenTheirItems() {
        val t = TestEnv.loginByCode("13916170009")
        (1..11).forEach { TestEnv.post("user/user/app-user-viewing-history/saveViewingHistory", t, "id" to it, "timeLook" to 60) }
        // Eleven history entries (ids 1 to 11) fill one page of ten plus one; course 2 is
        // favourited and an unpaid order is placed for 3.
        TestEnv.post("course/client/course/course/collectCourse", t, "id" to 2)
        TestEnv.post("order/client/order/order/placeOrder", t, "orderFrom" to 1, "payType" to 1, "balanceFlag" to 2, "targetId" to 3)
        // history: ten a page, the eleventh on the next; the latest opens its meditation
        val his = open(WatchHisActivity::class.java, "type" to WatchHisActivity.WATCH_HIS)
        // The history grid fragment has type 1; `failedPage` makes its first load fail.
        val grid = (his as FragmentActivity).supportFragmentManager.fragments.first { it.arguments?.getInt("type") == 1 }
        // After the failure the page to ask for stays 1.
        assertEquals(1, TestEnv.failedPage(list(his, "type", 1, 10).parent as SmartRefreshLayout, grid))
        (list(his, "type", 1, 10).parent as SmartRefreshLayout).autoLoadMore()
        // After loading more, the first row is the most recently watched item.
        assertEquals("山间溪流", list(his, "type", 1, 11).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_title).text.toString())
        list(his, "type", 1, 11).click(0)
        assertTrue(TestEnv.waitUntil { shadowOf(his).peekNextStartedActivity() != null })
        val voice = started(his)
        assertEquals(VoiceDetailActivity::class.java.name, voice.component!!.className)
        // The started detail screen receives that item as a parcelable, carrying its title.
        assertEquals("山间溪流", voice.getParcelableExtra<VoiceDetail>("data")!!.meditationTitle)
        // favourites, second tab (courses): opens the course
        val fav = open(WatchHisActivity::class.java, "type" to WatchHisActivity.COLLECTED)
        // `ll_2` switches to the second tab, whose fragment has type 4 in favourites and type 6 in
        // purchases.
        fav.findViewById<View>(R.id.ll_2).performClick()
        list(fav, "type", 4, 1).click(0)
        assertTrue(TestEnv.waitUntil { shadowOf(fav).peekNextStartedActivity() != null })
        assertEquals(CourseDetailActivity::class.java.name, started(fav).component!!.className)
        // purchases, second tab (audio): the unpaid order opens its buy screen
        val buy = open(WatchHisActivity::class.java, "type" to WatchHisActivity.HAS_BUY)
        buy.findViewById<View>(R.id.ll_2).performClick()
        list(buy, "type", 6, 1).click(0)
        assertTrue(TestEnv.waitUntil { shadowOf(buy).peekNextStartedActivity() != null })
        // The order was never paid, so opening it leads to the buy screen rather than playback.
        assertEquals(BuyVoiceActivity::class.java.name, started(buy).component!!.className)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the gallery decodes the saved picture
    fun g1_savePosterToGalleryAfterStoragePermission() {
        val a = open(ShareActivity::class.java, "userId" to "10001")
        a.findViewById<View>(R.id.tv_action).performClick()
        TestEnv.settle(100)
        val dialog = (a as FragmentActivity).supportFragmentManager.findFragmentByTag("share") as DialogFragment
        dialog.dialog!!.findViewById<View>(R.id.tv_save).performClick()
        TestEnv.settle(100)
        // Saving first asks for storage permission; Robolectric records the request instead of
        // showing a prompt.
        val ask = shadowOf(a).lastRequestedPermission
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, ask.requestedPermissions[0])
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The result is delivered by hand with the request code the app used, so its callback
        // matches the request.
        a.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertTrue(toastIs("保存成功"))
        val gallery = shadowOf(a.contentResolver)
        // The poster is inserted into the external images collection, and nothing is deleted
        // afterwards.
        assertTrue(gallery.insertStatements.any { it.uri == MediaStore.Images.Media.EXTERNAL_CONTENT_URI } && gallery.deletedUris.isEmpty())
    }
}
