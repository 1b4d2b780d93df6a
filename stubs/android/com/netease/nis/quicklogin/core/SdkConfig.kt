// Stand-in for the NetEase Yidun one-tap login SDK (com.netease.nis.quicklogin), not served by any
// registry: only the members this app and the first-commit quicklogin files call.
package com.netease.nis.quicklogin.core

/** SDK settings. */
object SdkConfig {
    /** 0: the token is handed over plain (1 would encrypt it with the app key). */
    @JvmStatic
    fun getTokenMode(): Int = 0
}
