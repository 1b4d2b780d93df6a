/*
 * Robolectric tests for the shared library code. They cover how ResultDataSubscriber delivers
 * server answers and transport failures to its callbacks and RequestHelper, and how BaseFragment
 * calls onFirstVisibleToUser. They also check which strings the phone, password and ID-card
 * validators accept. Answers are fed synchronously through Flowable.just or Flowable.error, so
 * every assertion runs after the subscriber has finished.
 */
package cn.sinata.xldutils

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import cn.sinata.xldutils.data.ResultData
import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.rxutils.Error
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.rxutils.SystemUtil
import cn.sinata.xldutils.utils.isValidIdCard
import cn.sinata.xldutils.utils.isValidPhone
import cn.sinata.xldutils.utils.isValidPwd
import com.google.gson.JsonSyntaxException
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import retrofit2.HttpException
import retrofit2.Response
import java.net.ConnectException
import java.net.SocketTimeoutException

/** The rules the jobs rest on: how answers reach the subscribers, first-visible fragments, input validators. */
@RunWith(RobolectricTestRunner::class)
class XldUtilsTest {

    /**
     * Records what the subscriber does to its helper: the disposables bound, the toast messages
     * shown, and how many times the request was reported finished.
     */
    private class Host : RequestHelper {
        val bound = ArrayList<Disposable>()
        val toasts = ArrayList<String?>()
        var finished = 0
        override fun onRequestFinish() { finished++ }
        override fun onBindHelper(disposable: Disposable) { bound.add(disposable) }
        override fun errorToast(msg: String?) { toasts.add(msg) }
    }

    /**
     * Stores the last success or error and still calls the base onError, so the base class's toast
     * and finish handling stay under test; toast sets isShowToast.
     */
    private class Probe(helper: RequestHelper, private val toast: Boolean = true) : ResultDataSubscriber<String>(helper) {
        var success: Pair<String?, String?>? = null
        var error: Pair<Int, String>? = null
        override fun isShowToast() = toast
        override fun onSuccess(msg: String?, data: String?) { success = msg to data }
        override fun onError(code: Int, msg: String) {
            error = code to msg
            super.onError(code, msg)
        }
    }

    /**
     * Builds a fresh Host and Probe per call, so counts from one case never leak into the next.
     */
    private fun answer(result: ResultData<String>, toast: Boolean = true): Pair<Probe, Host> {
        val host = Host()
        val probe = Probe(host, toast)
        Flowable.just(result).subscribe(probe)
        return probe to host
    }

    private fun fail(t: Throwable, toast: Boolean = true): Pair<Probe, Host> {
        val host = Host()
        val probe = Probe(host, toast)
        Flowable.error<ResultData<String>>(t).subscribe(probe)
        return probe to host
    }

    /**
     * Builds an HttpException with the given status and an empty body, the shape Retrofit raises
     * for a non-2xx response.
     */
    private fun http(code: Int) = HttpException(Response.error<Any>(code, ResponseBody.create(null, "")))

    @Test
    fun code200ReachesOnSuccessWithDataAndServerTime() {
        // ResultData takes code, msg, data and server time, and the time must end up in
        // SystemUtil.sysTime.
        val (probe, host) = answer(ResultData(200, null, "payload", 1_700_000_000_123L))
        assertEquals("" to "payload", probe.success) // a missing msg arrives as ""
        assertNull(probe.error)
        assertEquals(1_700_000_000_123L, SystemUtil.sysTime)
        // The subscriber binds itself as the disposable exactly once, and reports finish exactly
        // once with no toast.
        assertEquals(listOf<Disposable>(probe), host.bound)
        assertEquals(1, host.finished)
        assertTrue(host.toasts.isEmpty())
    }

    @Test
    fun bodyErrorCodesReachOnErrorWithServersCodeAndMessage() {
        // 500: a business refusal; 401/501/700: the token codes the app's subscribers send back to login
        for (code in listOf(500, 401, 501, 700)) {
            val (probe, host) = answer(ResultData(code, "msg$code", null, 1L))
            assertNull(probe.success)
            assertEquals(code to "msg$code", probe.error)
            assertEquals(listOf<String?>("msg$code"), host.toasts)
            // Error answers only need at least one finish report, unlike the exact count checked
            // for success and transport failures.
            assertTrue(host.finished > 0)
        }
        // With isShowToast false, the error still reaches onError but no toast is shown.
        val (quiet, quietHost) = answer(ResultData(500, "验证码错误", null, 1L), toast = false)
        assertEquals(500 to "验证码错误", quiet.error)
        assertTrue(quietHost.toasts.isEmpty())
    }

    @Test
    fun transportFailuresMapToCodesAndMessages() {
        // HTTP 600 and 700 both map to code 700 with TOKEN_ERROR. Every other failure maps to -1
        // with a message chosen by its type, and that message is also the toast.
        val cases = listOf(
            http(600) to (700 to Error.TOKEN_ERROR),
            http(700) to (700 to Error.TOKEN_ERROR),
            http(500) to (-1 to Error.SERVER_ERROR),
            SocketTimeoutException("timeout") to (-1 to Error.NET_ERROR),
            ConnectException("refused") to (-1 to Error.NET_ERROR),
            JsonSyntaxException("bad json") to (-1 to Error.PARSER_ERROR),
            IllegalStateException("other") to (-1 to Error.REQUEST_ERROR),
        )
        for ((t, expected) in cases) {
            val (probe, host) = fail(t)
            assertNull(probe.success)
            // The failure's class and message label the assertion, so a failing case is
            // identifiable.
            assertEquals("${t.javaClass.simpleName} ${t.message}", expected, probe.error)
            assertEquals(listOf<String?>(expected.second), host.toasts)
            assertEquals(1, host.finished)
        }
    }

    class VisibleProbe : BaseFragment() {
        var firstVisible = 0
        override fun contentViewId() = android.R.layout.simple_list_item_1
        override fun onFirstVisibleToUser() { firstVisible++ }
    }

    @Test
    fun onFirstVisibleToUserRunsOnceWhenFirstShown() {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val fm = controller.get().supportFragmentManager
        val shown = VisibleProbe()
        val hidden = VisibleProbe()
        // Both fragments are added in one transaction, one shown and one hidden; only the shown
        // one counts as first visible.
        fm.beginTransaction().add(android.R.id.content, shown).add(android.R.id.content, hidden).hide(hidden).commitNow()
        assertEquals(1, shown.firstVisible)
        assertEquals(0, hidden.firstVisible) // resumed but hidden: not yet seen

        fm.beginTransaction().hide(shown).show(hidden).commitNow()
        assertEquals(1, hidden.firstVisible)
        // Further hide and show swaps and a full activity pause-to-resume cycle must not raise
        // either count past 1. The looper is idled so posted work runs before the checks.
        fm.beginTransaction().show(shown).hide(hidden).commitNow()
        fm.beginTransaction().show(hidden).commitNow()
        controller.pause().stop().restart().start().resume()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, shown.firstVisible)
        assertEquals(1, hidden.firstVisible)
    }

    @Test
    fun phoneValidator() {
        listOf("13800138000", "19912345678", "15000000000").forEach { assertTrue(it, it.isValidPhone()) }
        // Rejected cases are: empty, second digit 2, ten and twelve digits, a letter, a leading
        // space, and first digit 2.
        listOf("", "12800138000", "1380013800", "138001380001", "1380013800a", " 13800138000", "23800138000")
            .forEach { assertFalse(it, it.isValidPhone()) }
    }

    @Test
    fun passwordValidator() {
        // the screen's rule: at least 8 characters, not all letters nor all digits
        listOf("abc12345", "Passw0rd", "12345678!").forEach { assertTrue(it, it.isValidPwd()) }
        // "ABCDefgh" shows that mixing upper and lower case letters still counts as all letters.
        listOf("", "abc1234", "12345678", "abcdefgh", "ABCDefgh").forEach { assertFalse(it, it.isValidPwd()) }
    }

    @Test
    fun idCardValidator() {
        listOf("11010519491231002X", "11010519491231002x", "440524188001010014").forEach { assertTrue(it, it.isValidIdCard()) }
        // Each other rejected value differs from the first accepted one by a dropped last
        // character or a single changed digit.
        listOf(
            "", "110105194912310021", // check digit wrong
            "11010519491231002", "01010519491231002X", "11010519491331002X", "11010519493231002X", "11010517491231002X",
        ).forEach { assertFalse(it, it.isValidIdCard()) }
    }
}
