// Stand-in for the NetEase Yidun one-tap login SDK (com.netease.nis.quicklogin), not served by any
// registry: only the members this app and the first-commit quicklogin files call.
package com.netease.nis.quicklogin.listener

import android.app.Activity

/** Lifecycle of the login page's activity. */
interface ActivityLifecycleCallbacks {
    fun onCreate(activity: Activity)
    fun onStart(activity: Activity)
    fun onResume(activity: Activity)
    fun onPause(activity: Activity)
    fun onStop(activity: Activity)
    fun onDestroy(activity: Activity)
}
