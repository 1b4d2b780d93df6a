// Stand-in for UltimateBar (com.github.zackratos.ultimatebar), not served by any registry: only the
// members this app calls.
package com.github.zackratos.ultimatebar

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.WindowManager

/** Status bar styling: immersionBar() makes it transparent over the content, with dark icons when statusDark. */
class UltimateBar private constructor(private val activity: Activity, private val statusDark: Boolean) {

    companion object {
        @JvmStatic
        fun with(activity: Activity): Builder = Builder(activity)
    }

    class Builder internal constructor(private val activity: Activity) {
        private var statusDark = false

        /** true: dark status bar icons (for a light background). */
        fun statusDark(dark: Boolean): Builder = apply { statusDark = dark }

        fun create(): UltimateBar = UltimateBar(activity, statusDark)
    }

    fun immersionBar() {
        val window = activity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        var flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        if (statusDark) {
            flags = flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        @Suppress("DEPRECATION")
        window.decorView.systemUiVisibility = flags
    }
}
