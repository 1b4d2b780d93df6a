package com.garbenor.xqmuse.ui.mine

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.TestEnv
import com.garbenor.xqmuse.clickListItem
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

/** Issue 17: wallet, withdrawals, history lists and the invite poster; the demo user 13800000001 holds a balance. */
@RunWith(RobolectricTestRunner::class)
class WalletJobsTest {
    private lateinit var token: String

    @Before
    fun setUp() {
        TestEnv.init()
        token = TestEnv.loginByCode("13800000001")
    }

    private fun <T : Activity> open(cls: Class<T>, vararg extras: Pair<String, Any>): T {
        val i = Intent(RuntimeEnvironment.getApplication(), cls)
        extras.forEach { (k, v) -> when (v) { is Double -> i.putExtra(k, v); is Int -> i.putExtra(k, v); else -> i.putExtra(k, v.toString()) } }
        return Robolectric.buildActivity(cls, i).setup().visible().get().also { TestEnv.settle() }
    }

    private fun balance() = TestEnv.post("user/client/app-user/wallet", token)!!.asJsonObject.get("balance").asDouble

    private fun started(a: Activity) = shadowOf(a).nextStartedActivity

    private fun toastIs(t: String) = TestEnv.toastShown(t)

    @Test
    fun f4_g2_walletShowsBalanceRechargeNotOpenRecommendListOpensH5() {
        val a = open(WalletActivity::class.java, "userId" to "10001")
        val expect = String.format("%.2f", balance())
        assertTrue(TestEnv.waitUntil { a.findViewById<TextView>(R.id.tv_balance).text.toString() == expect })
        a.findViewById<View>(R.id.tv_action).performClick()
        assertTrue(toastIs("暂未开放"))
        a.findViewById<View>(R.id.tv_push_list).performClick()
        val next = started(a)
        assertEquals(H5Activity::class.java.name, next.component!!.className)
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
        assertTrue(toastIs("请输入正确的身份证号"))
        bind.findViewById<EditText>(R.id.et_id_card).setText("11010519491231002X")
        bind.findViewById<View>(R.id.tv_code).performClick()
        assertTrue(TestEnv.waitUntil { TestEnv.server.lastSmsCode("13800000001") != null })
        TestEnv.settle()
        bind.findViewById<EditText>(R.id.et_code).setText(TestEnv.server.lastSmsCode("13800000001"))
        bind.findViewById<View>(R.id.tv_action).performClick()
        assertTrue(TestEnv.waitUntil { bind.isFinishing })

        val before = balance()
        val w = open(WithdrawActivity::class.java, "balance" to before)
        TestEnv.clickListItem(w, R.id.rv_card, 0, R.id.clItem)
        w.findViewById<EditText>(R.id.et_money).setText((before + 1).toString())
        w.findViewById<View>(R.id.tv_action).performClick()
        assertTrue(toastIs("最多可提现"))
        w.findViewById<EditText>(R.id.et_money).setText("10")
        w.findViewById<View>(R.id.tv_action).performClick()
        assertTrue(TestEnv.waitUntil { w.isFinishing })
        assertEquals(before - 10, balance(), 0.001)

    }

    @Test
    fun g1_shareToWechatSaysNotInstalled() {
        val a = open(ShareActivity::class.java, "userId" to "10001")
        a.findViewById<View>(R.id.tv_action).performClick()
        TestEnv.settle(100)
        val dialog = (a as FragmentActivity).supportFragmentManager.findFragmentByTag("share") as DialogFragment
        dialog.dialog!!.findViewById<View>(R.id.tv_wx).performClick()
        assertTrue(toastIs("未安装微信"))
    }
}
