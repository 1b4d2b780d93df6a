package com.garbenor.xqmuse.network

import android.provider.Settings
import cn.sinata.xldutils.data.ResultData
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.garbenor.xqmuse.TestEnv
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The app's request path against the running stub server, as the login screen drives it:
 * HttpManager -> RRetrofit -> server -> ResultDataSubscriber, with the token kept in SPUtils.
 */
@RunWith(RobolectricTestRunner::class)
class RequestPathTest {

    private class Host : RequestHelper {
        val toasts = ArrayList<String?>()
        override fun onRequestFinish() {}
        override fun onBindHelper(disposable: Disposable) {}
        override fun errorToast(msg: String?) { toasts.add(msg) }
    }

    private class Outcome<T> {
        var done = false
        var msg: String? = null
        var data: T? = null
        var error: Pair<Int, String>? = null
    }

    private fun <T> call(request: Flowable<ResultData<T>>, host: Host = Host()): Outcome<T> {
        val out = Outcome<T>()
        request.defaultScheduler().subscribe(object : ResultDataSubscriber<T>(host) {
            override fun onSuccess(msg: String?, data: T?) {
                out.msg = msg
                out.data = data
                out.done = true
            }

            override fun onError(code: Int, msg: String) {
                super.onError(code, msg)
                out.error = code to msg
                out.done = true
            }
        })
        assertTrue("no answer from the server", TestEnv.waitUntil { out.done })
        return out
    }

    @Before
    fun setUp() {
        TestEnv.init()
    }

    @Test
    fun codeLoginGivesTokenThatLaterCallsCarry() {
        val phone = "13912340001"
        val device = Settings.Secure.getString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID)

        // without a token a call that needs a user is refused with a token code
        assertEquals(401, call(HttpManager.getUserInfo()).error?.first)

        // send code (LoginSendCodeClick: type 2)
        val sent = call(HttpManager.getCode(phone, 2))
        assertNull(sent.error)
        val code = TestEnv.server.lastSmsCode(phone)
        assertNotNull(code)

        // a wrong code: onError with the server's message, which the screen toasts and shows
        val wrong = code!!.map { '0' + (it - '0' + 1) % 10 }.joinToString("")
        val host = Host()
        val refused = call(HttpManager.captchaLogin(device, wrong, phone), host)
        assertEquals(500 to "验证码错误", refused.error)
        assertEquals(listOf<String?>("验证码错误"), host.toasts)

        // the right code: a token comes back; stored as LoginActivity.loginSuccess does
        val login = call(HttpManager.captchaLogin(device, code, phone))
        assertNull(login.error)
        val token = login.data!!.accessToken
        assertTrue(token.isNotEmpty())
        SPUtils.instance().put("token", token).apply()

        // the next call that needs a user goes out with the token (Authorization header) and succeeds
        val info = call(HttpManager.getUserInfo())
        assertNull(info.error)
        assertEquals(phone, info.data!!.cellPhone)
    }
}
