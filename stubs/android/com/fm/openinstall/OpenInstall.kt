// Stand-in for the OpenInstall SDK (com.fm.openinstall), not served by any registry: only the members
// this app calls. Install attribution is not rebuilt: nothing is reported anywhere, and getInstall hands
// back an AppData with no data, as for an install that came from no shared link.
package com.fm.openinstall

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.fm.openinstall.listener.AppInstallAdapter
import com.fm.openinstall.listener.ResultCallback
import com.fm.openinstall.model.AppData

object OpenInstall {

    @JvmStatic
    fun preInit(context: Context) {
    }

    @JvmStatic
    fun init(context: Context, configuration: Configuration) {
    }

    /** Answers on the main thread, after the call returns, with empty install data. */
    @JvmStatic
    fun getInstall(adapter: AppInstallAdapter) {
        Handler(Looper.getMainLooper()).post { adapter.onInstall(AppData("")) }
    }

    @JvmStatic
    fun reportRegister() {
    }

    @JvmStatic
    fun reportEffectPoint(pointId: String, pointValue: Long) {
    }

    @JvmStatic
    fun reportEffectPoint(pointId: String, pointValue: Long, extras: Map<String, String>) {
    }

    /** Reports nothing and never calls back. */
    @JvmStatic
    fun reportShare(shareCode: String, platform: SharePlatform, callback: ResultCallback<Void>) {
    }
}
