// Stand-in for the NetEase Yidun one-tap login SDK (com.netease.nis.quicklogin), not served by any
// registry: only the members this app and the first-commit quicklogin files call.
package com.netease.nis.quicklogin.utils

import android.content.Context
import java.io.File
import java.util.UUID

object DeviceUtils {

    /** A random id made once per installation and kept in the SDK's preferences. */
    @JvmStatic
    fun getRandomId(context: Context): String {
        val prefs = context.getSharedPreferences(PreferenceUtils.NAME, Context.MODE_PRIVATE)
        return prefs.getString("randomId", null) ?: UUID.randomUUID().toString().also {
            prefs.edit().putString("randomId", it).apply()
        }
    }

    /** The kernel's id of the current boot, or "" when it cannot be read. */
    @JvmStatic
    fun getBootId(context: Context): String = try {
        File("/proc/sys/kernel/random/boot_id").readText().trim()
    } catch (e: Exception) {
        ""
    }
}
