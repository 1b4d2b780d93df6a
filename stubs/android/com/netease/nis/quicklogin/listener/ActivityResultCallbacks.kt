// Stand-in for the NetEase Yidun one-tap login SDK (com.netease.nis.quicklogin), not served by any
// registry: only the members this app and the first-commit quicklogin files call.
package com.netease.nis.quicklogin.listener

import android.content.Intent

/** Activity results received by the login page's activity. */
interface ActivityResultCallbacks {
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
}
