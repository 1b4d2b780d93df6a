// Stand-in for the NetEase Yidun one-tap login SDK (com.netease.nis.quicklogin), not served by any
// registry: only the members this app and the first-commit quicklogin files call.
package com.netease.nis.quicklogin.listener

/** Outcome of QuickLogin.onePass: a token for the app's server, an error, or a cancel. */
interface QuickLoginTokenListener : QuickLoginListener {
    fun onGetTokenSuccess(token: String?, accessCode: String?)
    fun onCancelGetToken()
}
