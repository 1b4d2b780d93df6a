// Stand-in for ShareUtils (com.share.utils, a share helper over UMeng Share), not served by any registry:
// only the member this app calls. It answers as on a device without WeChat.
package com.share.utils

import android.app.Activity
import android.widget.Toast
import com.umeng.socialize.bean.SHARE_MEDIA

object ShareUtils {
    private const val WEIXIN_NOT_INSTALLED = "未安装微信"

    /**
     * Would share a link (title, text, url) to the WeChat platform; WeChat is not installed here, so it
     * shows a toast saying so. The sixth argument (always null in the app) and the seventh (always "")
     * are taken and not used.
     */
    @JvmStatic
    fun share(activity: Activity, platform: SHARE_MEDIA, title: String?, text: String?, url: String, image: Any?, extra: String) {
        Toast.makeText(activity, WEIXIN_NOT_INSTALLED, Toast.LENGTH_SHORT).show()
    }
}
