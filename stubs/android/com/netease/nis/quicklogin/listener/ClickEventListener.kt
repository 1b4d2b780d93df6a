// Stand-in for the NetEase Yidun one-tap login SDK (com.netease.nis.quicklogin), not served by any
// registry: only the members this app and the first-commit quicklogin files call.
package com.netease.nis.quicklogin.listener

/** Clicks on the login page: viewType 1 privacy text, 2 check box, 3 back, 4 login button. */
interface ClickEventListener {
    fun onClick(viewType: Int, code: Int)
}
