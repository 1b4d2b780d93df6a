// Stand-in for UMeng Share (com.umeng.socialize), not served by any registry: only the members this app
// calls.
package com.umeng.socialize

import com.umeng.socialize.bean.SHARE_MEDIA

/** Outcome of an authorisation with a platform (UMShareAPI.getPlatformInfo). */
interface UMAuthListener {
    fun onStart(platform: SHARE_MEDIA?)
    fun onComplete(platform: SHARE_MEDIA?, action: Int, data: MutableMap<String, String>?)
    fun onError(platform: SHARE_MEDIA?, action: Int, t: Throwable?)
    fun onCancel(platform: SHARE_MEDIA?, action: Int)
}
