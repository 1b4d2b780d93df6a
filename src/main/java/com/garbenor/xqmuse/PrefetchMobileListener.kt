/*
 * Handles the result of prefetching the phone number for one-tap login. On success it stores the
 * token on MainActivity and installs a UI config. In that config the custom view closes the
 * one-tap screen and opens LoginActivity, and the other callback runs thirdAuth. It then calls
 * openAuth. On failure it goes straight to LoginActivity.
 */
package com.garbenor.xqmuse

import android.app.Activity
import android.content.Context
import android.view.View
import com.netease.nis.quicklogin.QuickLogin
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener
import com.netease.nis.quicklogin.utils.LoginUiHelper
import com.garbenor.xqmuse.ui.login.LoginActivity
import com.garbenor.xqmuse.utils.UiConfigs
import org.jetbrains.anko.startActivity

class PrefetchMobileListener(private val activity: MainActivity) : QuickLoginPreMobileListener {
    override fun onGetMobileNumberSuccess(token: String, mobileNumber: String) {
        activity.oneLoginToken = token
        QuickLogin.getInstance().setUnifyUiConfig(UiConfigs.getBConfig(activity, activity.privacy,
                object : LoginUiHelper.CustomViewListener {
                    override fun onClick(context: Context?, hostActivity: Activity?, view: View?) {
                        QuickLogin.getInstance().quitActivity()
                        activity.startActivity<LoginActivity>()
                    }
                },
                { activity.thirdAuth() }
        ))
        activity.openAuth()
    }

    /**
     * token and msg are not used; any error falls back to the regular login screen.
     */
    override fun onGetMobileNumberError(token: String?, msg: String?) {
        activity.startActivity<LoginActivity>()
    }
}
