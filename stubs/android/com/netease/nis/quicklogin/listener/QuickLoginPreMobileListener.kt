// Stand-in for the NetEase Yidun one-tap login SDK (com.netease.nis.quicklogin), not served by any
// registry: only the members this app and the first-commit quicklogin files call.
package com.netease.nis.quicklogin.listener

/** Outcome of QuickLogin.prefetchMobileNumber: the masked number, or an error. */
interface QuickLoginPreMobileListener {
    fun onGetMobileNumberSuccess(token: String, mobileNumber: String)
    fun onGetMobileNumberError(token: String?, msg: String?)
}
