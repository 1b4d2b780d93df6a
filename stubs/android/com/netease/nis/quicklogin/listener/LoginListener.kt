// Stand-in for the NetEase Yidun one-tap login SDK (com.netease.nis.quicklogin), not served by any
// registry: only the members this app and the first-commit quicklogin files call.
package com.netease.nis.quicklogin.listener

import android.widget.Button
import android.widget.TextView

/** Login tapped before the privacy terms were accepted; true when handled (no privacy dialog then). */
interface LoginListener {
    fun onDisagreePrivacy(privacyTv: TextView?, btnLogin: Button?): Boolean
}
