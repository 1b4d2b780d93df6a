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
        server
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

    fun <T : Activity> nextStarted(from: Activity) = shadowOf(from).nextStartedActivity
}
