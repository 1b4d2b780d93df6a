// Stand-in for UMeng Share (com.umeng.socialize), not served by any registry: only the members this app
// calls.
package com.umeng.socialize

/** Options for UMShareAPI. */
class UMShareConfig {
    private var needAuthOnGetUserInfo = false

    /** Whether getPlatformInfo asks the user to authorise each time. */
    fun isNeedAuthOnGetUserInfo(need: Boolean): UMShareConfig = apply { needAuthOnGetUserInfo = need }
}
