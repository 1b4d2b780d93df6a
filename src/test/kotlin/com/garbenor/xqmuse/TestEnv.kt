package com.garbenor.xqmuse

import android.app.Activity
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubserver.StubServer

/** The stub backend, started once per test JVM on a free port; the app finds it through `xq.baseUrl`. */
object TestEnv {
    val server: StubServer by lazy {
        StubServer.start(0).also { System.setProperty("xq.baseUrl", it.baseUrl()) }
    }

    /** Call first in each test: the server, and the device id a real phone always has (Robolectric has none). */
    fun init() {
        // each Robolectric sandbox (one per graphics mode) has its own server: point the app at this one
        System.setProperty("xq.baseUrl", server.baseUrl())
        // a fresh event bus per test: screens left by earlier tests in this JVM must not answer this test's events
        org.greenrobot.eventbus.EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "robolectric-device")
    }

    /** Runs the main looper until [cond] holds (network replies arrive on other threads). */
    fun waitUntil(timeoutMs: Long = 8000, cond: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (cond()) return true
            Thread.sleep(15)
        }
        return cond()
    }

    /** Lets requests in flight finish and the main looper run what they post. */
    fun settle(ms: Long = 600) {
        waitUntil(ms) { false }
    }

    /** Advances the clock (delayed posts, count-downs) and runs what falls due. */
    fun advance(ms: Long) {
        ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS)
    }

    fun texts(root: View): List<String> {
        val out = ArrayList<String>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is TextView && v.text.isNotBlank()) out.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return out
    }

    fun texts(activity: Activity) = texts(activity.window.decorView)

    /** Waits while letting the clock run, so refresh animations and delayed posts fall due. */
    fun waitFor(cond: () -> Boolean) = waitUntil { advance(100); cond() }

    /** Waits until [a] has started [cls] and returns that intent (earlier starts are passed over). */
    fun started(a: Activity, cls: Class<*>): android.content.Intent {
        var next: android.content.Intent? = null
        org.junit.Assert.assertTrue(waitUntil { next = shadowOf(a).nextStartedActivity; next?.component?.className == cls.name })
        return next!!
    }
}

/** Posts to the stub server (query parameters, optional token) and returns the reply's `data` (J16). */
fun TestEnv.post(path: String, token: String? = null, vararg params: Pair<String, Any>): com.google.gson.JsonElement? {
    val q = params.joinToString("&") { it.first + "=" + java.net.URLEncoder.encode(it.second.toString(), "UTF-8") }
    val c = java.net.URL(server.baseUrl() + path + "?" + q).openConnection() as java.net.HttpURLConnection
    c.requestMethod = "POST"
    if (token != null) c.setRequestProperty("Authorization", token)
    c.doOutput = true
    c.outputStream.close()
    val body = c.inputStream.bufferedReader().readText()
    return com.google.gson.JsonParser().parse(body).asJsonObject.get("data")
}

/** Registers/logs in [phone] by SMS code and stores token and userId as the app's login does; returns the token (J16). */
fun TestEnv.loginByCode(phone: String): String {
    post("auth/app/sendCaptchaCode", null, "cellPhone" to phone, "type" to 2)
    val token = post("auth/app/captchaLogin", null, "cellPhone" to phone, "captcha" to server.lastSmsCode(phone))!!
        .asJsonObject.get("accessToken").asString
    val id = post("user/client/app-user/getUserInfo", token)!!.asJsonObject.get("id").asString
    cn.sinata.xldutils.utils.SPUtils.instance().put("token", token).put("userId", id).apply()
    return token
}

/** Waits for item [pos] of the list [rvId] in [a], lays the list out and clicks the item (or its child [childId]) (J16). */
fun TestEnv.clickListItem(a: Activity, rvId: Int, pos: Int = 0, childId: Int = 0) {
    val rv = a.findViewById<androidx.recyclerview.widget.RecyclerView>(rvId)
    waitUntil { advance(100); (rv.adapter?.itemCount ?: 0) > pos }
    rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
    rv.layout(0, 0, 1080, 1920)
    val item = rv.findViewHolderForAdapterPosition(pos)!!.itemView
    (if (childId == 0) item else item.findViewById<View>(childId)).performClick()
}

/** Waits until the latest toast (plain, or the app's own layout with txt_toast) contains [text] (J16). */
fun TestEnv.toastShown(text: String): Boolean = waitUntil {
    val t = org.robolectric.shadows.ShadowToast.getLatestToast()
    val s = org.robolectric.shadows.ShadowToast.getTextOfLatestToast()
        ?: t?.view?.findViewById<TextView>(com.garbenor.xqmuse.R.id.txt_toast)?.text?.toString()
    s?.contains(text) == true
}

/** Runs [block] with the backend out of reach (a port nothing listens on), as with no network: requests fail. */
fun TestEnv.offline(block: () -> Unit) {
    val before = System.getProperty("xq.baseUrl")
    System.setProperty("xq.baseUrl", "http://127.0.0.1:" + java.net.ServerSocket(0).use { it.localPort } + "/")
    try { block() } finally { System.setProperty("xq.baseUrl", before) }
}

/** Pulls [refresh] (or loads more) with the backend out of reach, waits for the failure, and returns [owner]'s page number. */
fun TestEnv.failedPage(refresh: com.scwang.smart.refresh.layout.SmartRefreshLayout, owner: Any, more: Boolean = true): Int {
    offline {
        if (more) refresh.autoLoadMore() else refresh.autoRefresh()
        waitUntil { advance(100); refresh.state != com.scwang.smart.refresh.layout.constant.RefreshState.None }
        waitUntil { advance(100); refresh.state == com.scwang.smart.refresh.layout.constant.RefreshState.None }
    }
    return owner.javaClass.getDeclaredField("page").run { isAccessible = true; getInt(owner) }
}
