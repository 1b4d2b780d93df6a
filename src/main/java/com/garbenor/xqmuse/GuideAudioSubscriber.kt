/*
 * Stores the onboarding audio URL on MainActivity. If the user is already inside the guide, it
 * also starts looping the audio on guidePlayer at volume 0.6. Caching the URL lets later guide
 * entries (event 30) play without another request. Codes 700, 401 and 501 clear the session and
 * reopen MainActivity for login.
 */
package com.garbenor.xqmuse

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import org.jetbrains.anko.startActivity

class GuideAudioSubscriber(private val activity: BaseActivity, private val showToast: Boolean, helper: RequestHelper?, private val mainActivity: MainActivity) : ResultDataSubscriber<String>(helper) {
    override fun onSuccess(msg: String?, data: String?) {
        // The value is stored even when null, and MainActivity requests it again on the next guide
        // entry while it stays null.
        mainActivity.guideAudio = data
        if (mainActivity.inGuide) {
            mainActivity.guidePlayer?.setVolume(0.6f)
            mainActivity.guidePlayer?.loopPlayMusic(mainActivity, data)
        }
        activity.dismissDialog()
    }

    override fun isShowToast(): Boolean {
        return showToast
    }

    override fun onError(code: Int, msg: String) {
        // These codes clear the stored session and reopen the login screen
        if (code == 700 || code == 401 || code == 501) {
            SPUtils.instance()
                    .remove("token")
                    .remove("userId")
                    .apply()
            activity.startActivity<MainActivity>("isShowLogin" to true)
        } else {
            super.onError(code, msg)
        }
        activity.dismissDialog()
    }


}
