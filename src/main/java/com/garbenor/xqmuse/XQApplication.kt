/*
 * Serves as the application object: onCreate stores the instance and pre-initialises UMConfigure.
 * The remaining SDKs and the video player are set up only when initSdk is called. As its own
 * activity-lifecycle callback, it keeps a list of live activities so that exit() can finish them
 * all. It also counts started activities and sets isForeground, posting event 21 when the app
 * enters the foreground and event 22 when it leaves.
 */
package com.garbenor.xqmuse

import android.app.Activity
import android.app.Application
import android.os.Bundle

import cn.sinata.xldutils.application.BaseApplication

import com.danikula.videocache.Logger
import com.fm.openinstall.OpenInstall
import com.netease.nis.quicklogin.QuickLogin
import com.garbenor.xqmuse.utils.event.EmptyEvent
import com.garbenor.xqmuse.utils.exo.ExoMediaPlayerFactory
import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.PlatformConfig

import org.greenrobot.eventbus.EventBus

import xyz.doikki.videoplayer.player.VideoViewConfig
import xyz.doikki.videoplayer.player.VideoViewManager

class XQApplication : BaseApplication(), Application.ActivityLifecycleCallbacks {

    private val onePassId = "YOUR_QUICKLOGIN_BUSINESS_ID"
    /**
     * Activities are added on creation and removed on destruction, so the list holds only
     * activities that have not been destroyed yet.
     */
    private val activities = ArrayList<Activity>()


    companion object {
        var appContext: XQApplication? = null
        fun getInstance(): XQApplication? {
            if (appContext == null) appContext =
                XQApplication()
            return appContext
        }

        var finishAnswer = false

        var lat: Double? = null
        var lon: Double? = null

        //是否在前台
        var isForeground = true

    }


    override fun onCreate() {
        super.onCreate()
        // appContext is set here, so getInstance returns this running instance after onCreate.
        appContext = this
        registerActivityLifecycleCallbacks(this)
        UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", "");
    }

    /**
     * This must be called explicitly after onCreate, because onCreate only runs preInit.
     */
    fun initSdk() {
        /**
         * 初始化sdk
         */
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "", UMConfigure.DEVICE_TYPE_PHONE, "")
        UMConfigure.setLogEnabled(true)
        PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET")
        // Sets ExoPlayer as the player factory for VideoViewManager and turns off logging from the
        // video cache library.
        initPlayer()

        QuickLogin.getInstance().init(this, onePassId)
        //初始化OpenInstall SDK
        OpenInstall.preInit(this)

    }


    private fun initPlayer() {
        VideoViewManager.setConfig(
            VideoViewConfig.newBuilder()
                .setLogEnabled(false)
                .setPlayerFactory(ExoMediaPlayerFactory.create())
                .build()
        )
        Logger.setDebug(false)
    }

    override fun getSPName(): String {
        return "JKSp"
    }

    /**
     * Calling finish on each activity triggers onActivityDestroyed later, which removes it from
     * the list, so the loop itself does not change the list while it runs.
     */
    fun exit() {
        for (activity in activities) {
            activity.finish()
        }
    }

    override fun onActivityCreated(activity: Activity, p1: Bundle?) {
        activities.add(activity)
    }

    override fun onActivityStarted(p0: Activity) {
        // Example: opening activity A gives 1 and posts 21; starting B over A gives 2, and the
        // event is not posted again.
        showNum++
        if (showNum == 1) {
            isForeground = true
            EventBus.getDefault().post(EmptyEvent(21))
        }
    }

    override fun onActivityResumed(p0: Activity) {

    }

    override fun onActivityPaused(p0: Activity) {
    }

    override fun onActivityStopped(p0: Activity) {
        // Example: when B stops the count falls to 1, and only when A stops too does it reach 0,
        // which posts 22 and clears isForeground.
        showNum--
        if (showNum == 0) {
            EventBus.getDefault().post(EmptyEvent(22))
            isForeground = false
        }
    }

    override fun onActivitySaveInstanceState(p0: Activity, p1: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        activities.remove(activity)
    }

    /**
     * Counts activities that are started and not yet stopped.
     */
    private var showNum = 0

}
