// Stand-in for the NetEase Yidun one-tap login SDK (com.netease.nis.quicklogin), not served by any
// registry: only the members this app and the first-commit quicklogin files call.
package com.netease.nis.quicklogin.utils

import android.app.Activity
import android.content.Context
import android.view.View
import com.netease.nis.quicklogin.helper.UnifyUiConfig
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener

/** What the login page needs from the SDK (style, listener, token), and a handle on the open page. */
class LoginUiHelper private constructor() {
    var unifyUiConfig: UnifyUiConfig? = null
    var tokenListener: QuickLoginTokenListener? = null
    var token: String? = null
    /** Set by the open login page. */
    var uiCallback: UiCallback? = null

    companion object {
        private val helper = LoginUiHelper()

        @JvmStatic
        fun getInstance(): LoginUiHelper = helper
    }

    /** Lets the SDK act on the open login page. */
    interface UiCallback {
        fun finishActivity()
        fun isPrivacyCheckBoxChecked(): Boolean
        fun setPrivacyCheckBoxChecked(checked: Boolean)
        fun removeCustomView(layoutPosition: Int, view: View)
    }

    /** A view the app adds to the page (UnifyUiConfig.Builder.addCustomView). */
    class CustomViewHolder(val view: View, val position: Int, val listener: CustomViewListener?)

    interface CustomViewListener {
        fun onClick(context: Context?, activity: Activity?, view: View?)
    }
}
