// Stand-in for the NetEase Yidun one-tap login SDK (com.netease.nis.quicklogin), not served by any
// registry: only the members this app and the first-commit quicklogin files call.
package com.netease.nis.quicklogin.listener

/** Failures of a login request. */
interface QuickLoginListener {
    fun onGetTokenError(token: String?, code: Int, msg: String?)

    /** The login page could not be set up; nothing by default. */
    fun onGetMobileNumberError(token: String?, code: Int, msg: String?) {
    }
}
