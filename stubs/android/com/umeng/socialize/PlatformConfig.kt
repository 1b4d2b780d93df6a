// Stand-in for UMeng Share (com.umeng.socialize), not served by any registry: only the members this app
// calls.
package com.umeng.socialize

/** Platform keys; kept only, as no platform is reached here. */
object PlatformConfig {
    @Volatile
    private var weixinAppId: String? = null

    @JvmStatic
    fun setWeixin(appId: String, appSecret: String) {
        weixinAppId = appId
    }
}
