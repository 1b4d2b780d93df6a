/*
 * Checks buying flows against the stub server: a meditation paid from balance or through an
 * external payment, a course bought or given as a gift, VIP plans, cancelling, and the pay-success
 * page. setUp logs in a new phone number for each test and keeps its token. launch and ctl build
 * screens with extras, while recharge and balance prepare and read the wallet. Orders paid outside
 * the app stay pending until markOrderPaid is called. A pause and resume then makes the screen ask
 * for the result again. Order state is read through queryPayment, as pending or failed.
 */
package com.garbenor.xqmuse.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioButton
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.garbenor.xqmuse.MainActivity
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.TestEnv
import com.garbenor.xqmuse.loginByCode
import com.garbenor.xqmuse.network.HttpManager
import com.garbenor.xqmuse.post
import com.garbenor.xqmuse.clickListItem
import com.garbenor.xqmuse.toastShown
import com.garbenor.xqmuse.ui.course.BuyCourseActivity
import com.garbenor.xqmuse.ui.course.PaySuccessActivity
import com.garbenor.xqmuse.ui.home.BuyVoiceActivity
import com.garbenor.xqmuse.ui.home.VoiceDetailActivity
import com.garbenor.xqmuse.ui.mine.VipActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Issue 12: buying a meditation, a course (also as a gift), VIP, and the pay-success page. */
@RunWith(RobolectricTestRunner::class)
class PayJobsTest {
    private var token = ""

    @Before
    fun setUp() {
        TestEnv.init()
        // The number is 139 followed by nanoTime mod 10^8, padded to 8 digits: for example, a
        // remainder of 12345 gives 13900012345. Each test thus gets a new user and starts with an
        // empty wallet.
        token = TestEnv.loginByCode("139" + (System.nanoTime() % 100_000_000).toString().padStart(8, '0'))
    }

    private fun <T : Activity> launch(cls: Class<T>, vararg extras: Pair<String, Any?>): T = ctl(cls, *extras).get()

    /**
     * Returns the controller so tests can later call pause and resume.
     */
    private fun <T : Activity> ctl(cls: Class<T>, vararg extras: Pair<String, Any?>): org.robolectric.android.controller.ActivityController<T> {
        val i = Intent(org.robolectric.RuntimeEnvironment.getApplication(), cls)
        // Only Boolean, String and Parcelable values are handled. Any other type fails the cast,
        // and a null value goes in as a null Parcelable.
        extras.forEach { (k, v) -> if (v is Boolean) i.putExtra(k, v) else if (v is String) i.putExtra(k, v) else i.putExtra(k, v as android.os.Parcelable?) }
        return Robolectric.buildActivity(cls, i).setup()
    }

    /** Recharge by an order that only test code can mark paid. */
    private fun recharge(amount: Int) {
        // A recharge order (orderFrom 4) for amount. markOrderPaid returns true only if the server
        // found the order.
        val id = TestEnv.post("order/client/order/order/placeOrder", token, "orderFrom" to 4, "payType" to 1, "amount" to amount)!!.asJsonObject.get("orderId").asString
        assertTrue(TestEnv.server.markOrderPaid(id))
    }

    /**
     * Blocks until the first reply arrives and uses the token that loginByCode stored.
     */
    private fun balance() = HttpManager.wallet().blockingFirst().data!!.balance

    private fun click(a: Activity, id: Int) = a.findViewById<View>(id).performClick()

    @Test
    fun b11_buyMeditationWithBalance() {
        recharge(30)
        val a = launch(BuyVoiceActivity::class.java, "id" to "3")
        assertTrue(TestEnv.waitUntil { a.data != null })
        // Without cb_rule the purchase is refused with a toast, as the course test shows.
        a.findViewById<CheckBox>(R.id.cb_rule).isChecked = true
        click(a, R.id.tv_action)
        assertTrue(TestEnv.waitUntil { a.isFinishing })
        val next = shadowOf(a).nextStartedActivity
        assertEquals(PaySuccessActivity::class.java.name, next.component!!.className)
        // 30 recharged minus 20.1 left means meditation 3 cost 9.9.
        assertEquals(20.1, balance(), 0.001)
        // "查看疗愈" opens the meditation, now bought
        val s = Robolectric.buildActivity(PaySuccessActivity::class.java, next).setup().get()
        click(s, R.id.tv_ok)
        assertTrue(TestEnv.waitUntil { s.isFinishing })
        assertEquals(VoiceDetailActivity::class.java.name, shadowOf(s).nextStartedActivity.component!!.className)
    }

    @Test
    fun b11_alipayLeavesOrderUnpaid_thenCancel() {
        val a = launch(BuyVoiceActivity::class.java, "id" to "3")
        assertTrue(TestEnv.waitUntil { a.data != null })
        a.findViewById<RadioButton>(R.id.rb_ali).isChecked = true
        a.findViewById<CheckBox>(R.id.cb_rule).isChecked = true
        click(a, R.id.tv_action)
        assertTrue(TestEnv.waitUntil { a.orderId.isNotEmpty() })
        val orderId = a.orderId
        val browse = shadowOf(a).nextStartedActivity
        // The Alipay option opens a browser view of a pay/alipay url, and the order stays pending.
        assertEquals(Intent.ACTION_VIEW, browse.action)
        assertTrue(browse.data.toString().contains("pay/alipay"))
        assertEquals("pending", HttpManager.queryPayment(orderId).blockingFirst().data)
        // Mine -> unpaid item -> pay screen with the order, whose title bar offers cancelling
        val order = HttpManager.payOrder(orderId).blockingFirst().data!!
        // With fromDetail false and the order data, the screen shows an existing order rather than
        // loading item 3.
        val b = launch(BuyVoiceActivity::class.java, "fromDetail" to false, "data" to order)
        // The cancel action is located by its text.
        val cancel = ArrayList<View>().also { b.window.decorView.findViewsWithText(it, "取消订单", View.FIND_VIEWS_WITH_TEXT) }
        cancel.first().performClick()
        TestEnv.settle(200)
        // Takes the last fragment to be the confirm dialog that was just opened.
        val tip = (b as FragmentActivity).supportFragmentManager.fragments.last()
        tip.requireView().findViewById<View>(R.id.tv_ok).performClick()
        assertTrue(TestEnv.waitUntil { HttpManager.queryPayment(orderId).blockingFirst().data == "failed" })
    }

    @Test
    fun c5_c6_buyOrGiftCourse_unpaidByAlipay() {
        // The friend registers first so the search can find them. A third user logs in last, and
        // loginByCode stores that user's token, which the screen's requests then use.
        val friendPhone = "137" + (System.nanoTime() % 100_000_000).toString().padStart(8, '0')
        val me = token
        TestEnv.loginByCode(friendPhone)
        token = TestEnv.loginByCode("136" + (System.nanoTime() % 100_000_000).toString().padStart(8, '0'))
        val order = HttpManager.confirmOrder("5").blockingFirst().data!!
        val a = launch(BuyCourseActivity::class.java, "isSend" to true, "data" to order)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.cl_send).visibility)
        // An unregistered number shows cl_empty.
        a.findViewById<EditText>(R.id.et_phone).setText("13511112222")
        click(a, R.id.tv_search)
        assertTrue(TestEnv.waitUntil { a.findViewById<View>(R.id.cl_empty).visibility == View.VISIBLE })
        a.findViewById<EditText>(R.id.et_phone).setText(friendPhone)
        click(a, R.id.tv_search)
        // receiveId is set once the search finds the friend.
        assertTrue(TestEnv.waitUntil { a.receiveId != null })
        // or the register link is shared: the share stand-in answers as without WeChat
        click(a, R.id.tv_invite)
        TestEnv.settle(100)
        (a.supportFragmentManager.findFragmentByTag("share") as androidx.fragment.app.DialogFragment).dialog!!.findViewById<View>(R.id.tv_wx).performClick()
        assertTrue(TestEnv.toastShown("未安装微信"))
        a.findViewById<RadioButton>(R.id.rb_ali).isChecked = true
        click(a, R.id.tv_action)
        // If cb_rule is not checked, the tap only toasts and no order is placed.
        assertTrue(TestEnv.waitUntil { ShadowToast.getTextOfLatestToast() == "请阅读并同意《购买协议》" })
        a.findViewById<CheckBox>(R.id.cb_rule).isChecked = true
        click(a, R.id.tv_action)
        assertTrue(TestEnv.waitUntil { a.orderId.isNotEmpty() })
        assertEquals(Intent.ACTION_VIEW, shadowOf(a).nextStartedActivity.action)
        assertEquals("pending", HttpManager.queryPayment(a.orderId).blockingFirst().data)
        assertTrue(me.isNotEmpty())
    }

    @Test
    fun c5_c11_paidOrderShowsSuccessPage_andHomeGoesToMain() {
        val order = HttpManager.confirmOrder("5").blockingFirst().data!!
        val c = ctl(BuyCourseActivity::class.java, "isSend" to false, "data" to order)
        val a = c.get()
        a.findViewById<RadioButton>(R.id.rb_ali).isChecked = true
        a.findViewById<CheckBox>(R.id.cb_rule).isChecked = true
        click(a, R.id.tv_action)
        assertTrue(TestEnv.waitUntil { a.orderId.isNotEmpty() })
        // test code plays the payment provider
        assertTrue(TestEnv.server.markOrderPaid(a.orderId))
        // Resuming makes the screen query the payment again. Since the order is paid, it finishes
        // and starts PaySuccessActivity.
        c.pause().resume()
        assertTrue(TestEnv.waitUntil { a.isFinishing })
        var next = shadowOf(a).nextStartedActivity
        // Other started intents are passed over until PaySuccessActivity is found.
        while (next != null && next.component?.className != PaySuccessActivity::class.java.name) next = shadowOf(a).nextStartedActivity
        val s = Robolectric.buildActivity(PaySuccessActivity::class.java, next).setup().get()
        // rv_push fills from the server, and the page shows the 9.9 paid.
        assertTrue(TestEnv.waitUntil { (s.findViewById<RecyclerView>(R.id.rv_push).adapter?.itemCount ?: 0) > 0 })
        assertTrue(TestEnv.texts(s).any { it.contains("9.9") })
        click(s, R.id.tv_cancel)
        assertEquals(MainActivity::class.java.name, shadowOf(s).nextStartedActivity.component!!.className)
    }

    @Test
    fun f3_vipPlanByAlipayUnpaid_thenPaidShowsOnResume() {
        val c = Robolectric.buildActivity(VipActivity::class.java).setup()
        val a = c.get()
        // Waits until at least three plans are listed before choosing one.
        assertTrue(TestEnv.waitUntil { (a.findViewById<RecyclerView>(R.id.rv_price).adapter?.itemCount ?: 0) >= 3 })
        a.findViewById<CheckBox>(R.id.cb_rule).isChecked = true
        click(a, R.id.tv_action)
        TestEnv.settle(200)
        // tv_action opens the pay dialog tagged pay, and its tv_ali picks Alipay.
        val pay = a.supportFragmentManager.findFragmentByTag("pay")!!.requireView()
        pay.findViewById<RadioButton>(R.id.tv_ali).isChecked = true
        pay.findViewById<View>(R.id.tv_action).performClick()
        assertTrue(TestEnv.waitUntil { a.orderId.isNotEmpty() })
        assertEquals(Intent.ACTION_VIEW, shadowOf(a).nextStartedActivity.action)
        assertEquals("pending", HttpManager.queryPayment(a.orderId).blockingFirst().data)
        // As these checks show, isVip is 2 before payment and 1 after it.
        assertEquals(2, HttpManager.getUserInfo().blockingFirst().data!!.isVip)
        assertTrue(TestEnv.server.markOrderPaid(a.orderId))
        c.pause().resume()
        assertTrue(TestEnv.waitUntil { ShadowToast.getTextOfLatestToast() == "支付成功" })
        assertEquals(1, HttpManager.getUserInfo().blockingFirst().data!!.isVip)
    }

    @Test
    fun b11_c5_f3_agreementsOpenInBuyRuleDialog() {
        val a = launch(BuyVoiceActivity::class.java, "id" to "3")
        val c = launch(BuyCourseActivity::class.java, "data" to HttpManager.confirmOrder("5").blockingFirst().data)
        val v = launch(VipActivity::class.java)
        // Each Triple holds a screen, its agreement link and the dialog title expected for it.
        // VipActivity uses tv_rule where the other two use tv_buy_rule.
        for ((x, link, title) in listOf<Triple<FragmentActivity, Int, String>>(Triple(a, R.id.tv_buy_rule, "购买须知"), Triple(c, R.id.tv_buy_rule, "购买须知"), Triple(v, R.id.tv_rule, "会员用户协议"))) {
            click(x, link)
            assertTrue(TestEnv.waitUntil { x.supportFragmentManager.findFragmentByTag("rule")?.view != null })
            val rule = x.supportFragmentManager.findFragmentByTag("rule")!!.requireView()
            assertTrue(TestEnv.texts(rule).contains(title))
            // The shadow WebView records the last loadDataWithBaseURL call, so the loaded
            // agreement can be read from it.
            assertTrue(shadowOf(rule.findViewById<WebView>(R.id.webView)).lastLoadDataWithBaseURL.data.contains("协议"))
            rule.findViewById<View>(R.id.tv_ok).performClick()
            // tv_ok in the rule dialog checks cb_rule as well as closing the dialog.
            assertTrue(x.findViewById<CheckBox>(R.id.cb_rule).isChecked)
        }
    }

    @Test
    fun b11_balanceTooSmall_refusedWithServersMessage() {
        recharge(10)
        val a = launch(BuyVoiceActivity::class.java, "id" to "3")
        assertTrue(TestEnv.waitUntil { a.data != null })
        // the balance shown is spent elsewhere before the user pays
        TestEnv.post("order/client/order/order/gvieCourse", token, "targetId" to "5", "orderFrom" to 2)
        a.findViewById<CheckBox>(R.id.cb_rule).isChecked = true
        click(a, R.id.tv_action)
        assertTrue(TestEnv.toastShown("余额不足"))
        assertEquals(0.1, balance(), 0.001)
        assertFalse(a.isFinishing)
        // tv_action is enabled again after the refusal, so the user can retry.
        assertTrue(a.findViewById<View>(R.id.tv_action).isEnabled)
    }

    @Test
    fun b11_wechatOpensMiniProgram_unpaidOnResume() {
        val c = ctl(BuyVoiceActivity::class.java, "id" to "3")
        val a = c.get()
        assertTrue(TestEnv.waitUntil { a.data != null })
        a.findViewById<RadioButton>(R.id.rb_wx).isChecked = true
        a.findViewById<CheckBox>(R.id.cb_rule).isChecked = true
        click(a, R.id.tv_action)
        assertTrue(TestEnv.waitUntil { a.orderId.isNotEmpty() })
        val orderId = a.orderId
        // the real WeChat SDK finds no WeChat on this device and starts nothing
        assertNull(shadowOf(a).nextStartedActivity)
        // Resuming queries the still-pending order, and the screen toasts that no result was
        // found.
        c.pause().resume()
        assertTrue(TestEnv.waitUntil { ShadowToast.showedToast("未查询到支付结果，如已付款请忽略") })
        assertEquals("pending", HttpManager.queryPayment(orderId).blockingFirst().data)
    }

    @Test
    fun c5_cancelPendingCourseOrder() {
        val id = TestEnv.post("order/client/order/order/placeOrder", token, "orderFrom" to 2, "payType" to 2, "targetId" to "5")!!.asJsonObject.get("orderId").asString
        val a = launch(BuyCourseActivity::class.java, "fromDetail" to false, "data" to HttpManager.payOrder(id).blockingFirst().data)
        val cancel = ArrayList<View>().also { a.window.decorView.findViewsWithText(it, "取消订单", View.FIND_VIEWS_WITH_TEXT) }
        cancel.first().performClick()
        TestEnv.settle(200)
        a.supportFragmentManager.fragments.last().requireView().findViewById<View>(R.id.tv_ok).performClick()
        assertTrue(TestEnv.waitUntil { a.isFinishing })
        assertEquals("failed", HttpManager.queryPayment(id).blockingFirst().data)
    }

    @Test
    fun f3_wechatQuarterlyPlan_mainActivityReadsPayState() {
        val a = launch(VipActivity::class.java)
        // Position 1 is the second plan, whose price is 78.
        TestEnv.clickListItem(a, R.id.rv_price, 1)
        a.findViewById<CheckBox>(R.id.cb_rule).isChecked = true
        click(a, R.id.tv_action)
        TestEnv.settle(200)
        // Confirms without picking tv_ali, so the order takes the WeChat path.
        a.supportFragmentManager.findFragmentByTag("pay")!!.requireView().findViewById<View>(R.id.tv_action).performClick()
        assertTrue(TestEnv.waitUntil { a.orderId.isNotEmpty() })
        assertEquals(78.0, a.currentPrice, 0.001)
        // WeChat's mini-program: the real SDK finds no WeChat here and starts nothing; the order stays unpaid
        assertNull(shadowOf(a).nextStartedActivity)
        assertEquals("pending", HttpManager.queryPayment(a.orderId).blockingFirst().data)
        assertTrue(TestEnv.server.markOrderPaid(a.orderId))
        // A new MainActivity checks the pay state on start and toasts success once the order is
        // paid.
        launch(MainActivity::class.java)
        assertTrue(TestEnv.waitUntil { ShadowToast.showedToast("支付成功") })
        assertEquals(1, HttpManager.getUserInfo().blockingFirst().data!!.isVip)
    }
}
