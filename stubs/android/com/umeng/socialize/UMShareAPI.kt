// Stand-in for UMeng Share (com.umeng.socialize), not served by any registry: only the members this app
// calls. It answers as on a device without WeChat.
package com.umeng.socialize

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.umeng.socialize.bean.SHARE_MEDIA

class UMShareAPI private constructor() {
    private var config = UMShareConfig()

    companion object {
        /** Message of the error getPlatformInfo reports. */
        private const val WEIXIN_NOT_INSTALLED = "未安装微信"

        /** Action code of getPlatformInfo in its listener calls. */
        private const val ACTION_GET_PROFILE = 2

        private val api = UMShareAPI()

        @JvmStatic
        fun get(context: Context): UMShareAPI = api
    }

    fun setShareConfig(config: UMShareConfig) {
        this.config = config
    }

    /** Reports onStart, then onError with a "WeChat not installed" Throwable: there is no WeChat here. */
    fun getPlatformInfo(activity: Activity, platform: SHARE_MEDIA, listener: UMAuthListener) {
        listener.onStart(platform)
        listener.onError(platform, ACTION_GET_PROFILE, Throwable(WEIXIN_NOT_INSTALLED))
    }

    /** Hands an authorising app's result to the pending listener; with no WeChat here none is pending. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }
}
