// Stand-in for ByteDance's ad-conversion SDK (com.bytedance.ads.convert), not served by any registry:
// only the member this app calls. Ad attribution is not rebuilt: it does nothing.
package com.bytedance.ads.convert

import android.app.Activity
import android.content.Context

object BDConvert {
    @JvmStatic
    fun init(context: Context, activity: Activity) {
    }
}
