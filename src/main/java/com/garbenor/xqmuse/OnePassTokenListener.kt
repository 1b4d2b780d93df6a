/*
 * Receives the result of the one-tap login token request for MainActivity. On success it closes
 * the quick-login screen and sends the token, access code and invite id to the server. A good
 * reply stores the access token through loginSuccess, reports registration to OpenInstall and
 * clears the quick-login cache. A token error closes the screen and clears the cache; cancelling
 * only closes the screen.
 */
package com.garbenor.xqmuse

import android.util.Log
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.fm.openinstall.OpenInstall
import com.netease.nis.quicklogin.QuickLogin
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener
import com.garbenor.xqmuse.network.HttpManager
import com.garbenor.xqmuse.network.entity.LoginBean
import com.garbenor.xqmuse.utils.globalUITask
import org.jetbrains.anko.startActivity

class OnePassTokenListener(private val activity: MainActivity) : QuickLoginTokenListener {
    override fun onGetTokenSuccess(token: String?, accessCode: String?) {
        // The quick-login screen closes before anything else, so it goes away even when a value is
        // missing.
        QuickLogin.getInstance().quitActivity()
        Log.e("SelectorActivity", "111__token_received")
        // If either value is missing, the flow ends without a message.
        if (token == null || accessCode == null) {
            return
        }
        HttpManager.oneClickLogin(accessCode, token, activity.inviteUserId)
                .defaultScheduler()
                .subscribe(object : ResultDataSubscriber<LoginBean>(activity) {
                    override fun isShowToast(): Boolean = true
                    override fun onSuccess(msg: String?, data: LoginBean?) {
                        OpenInstall.reportEffectPoint("registerUser", 1)
                        // A missing access token is stored as an empty string, which later checks
                        // treat as logged out.
                        activity.loginSuccess(data?.accessToken ?: "")
                        // registerUser is reported at once, and the registration report is
                        // deferred through globalUITask(100).
                        globalUITask(100) {
                            OpenInstall.reportRegister()
                        }
                        QuickLogin.getInstance().clearScripCache(activity)
                        activity.dismissDialog()
                    }

                    // Same session handling as the other subscribers; the loader closes in both
                    // branches.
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
                })
    }

    override fun onGetTokenError(token: String?, code: Int, msg: String?) {
        QuickLogin.getInstance().quitActivity()
        QuickLogin.getInstance().clearScripCache(activity)
    }

    override fun onCancelGetToken() {
        QuickLogin.getInstance().quitActivity()
    }
}
