/*
 * Applies the home background response. If the response carries an audio file, MainActivity's
 * shared bgPlayer is created when missing, set to the saved VOLUME percentage and looped. The
 * image and back URLs are then passed to HomeFragment, the first tab. Codes 700, 401 and 501 clear
 * the session and reopen MainActivity for login.
 */
package com.garbenor.xqmuse

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.garbenor.xqmuse.network.entity.BGMBean
import com.garbenor.xqmuse.ui.home.HomeFragment
import com.garbenor.xqmuse.utils.AudioUtils
import org.jetbrains.anko.startActivity

class BgmSubscriber(private val activity: BaseActivity, private val showToast: Boolean, helper: RequestHelper?,private val mainActivity: MainActivity) : ResultDataSubscriber<BGMBean>(helper) {
    override fun onSuccess(msg: String?, data: BGMBean?) {
        if (!data?.audioFile.isNullOrEmpty()) {
            if (mainActivity.bgPlayer == null) {
                mainActivity.bgPlayer = AudioUtils()
            }
            // VOLUME is stored as a percentage that defaults to 50, so 50 becomes 0.5f for
            // setVolume.
            val progress = SPUtils.instance().getInt("VOLUME", 50)
            mainActivity.bgPlayer?.setVolume(progress.toFloat() / 100)
            mainActivity.bgPlayer?.loopPlayMusic(mainActivity, data?.audioFile)
        }
        // Runs on the UI thread and casts fragments[0], so HomeFragment must stay first; a missing
        // URL is passed as an empty string.
        mainActivity.runOnUiThread {
            (mainActivity.fragments[0] as HomeFragment).changeBg(data?.imageUrl ?: "", data?.backUrl
                    ?: "")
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
