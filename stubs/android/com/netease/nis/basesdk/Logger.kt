// Stand-in for the NetEase SDK base library (com.netease.nis.basesdk), not served by any registry: only
// the members the first-commit quicklogin files call.
package com.netease.nis.basesdk

import android.util.Log

/** Log lines under the tag "QuickLogin"; a null message is logged as "null". */
object Logger {
    private const val TAG = "QuickLogin"

    @JvmStatic
    fun d(msg: String?) {
        Log.d(TAG, msg ?: "null")
    }

    @JvmStatic
    fun e(msg: String?) {
        Log.e(TAG, msg ?: "null")
    }
}
