// Stand-in for the NetEase Yidun one-tap login SDK (com.netease.nis.quicklogin), not served by any
// registry: only the members this app and the first-commit quicklogin files call.
// Answers as on a device with no SIM card: no phone number can be fetched and no token is issued.
package com.netease.nis.quicklogin

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.netease.nis.quicklogin.helper.UnifyUiConfig
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener
import com.netease.nis.quicklogin.utils.LoginUiHelper

class QuickLogin private constructor() {
    private var context: Context? = null
    private var businessId: String? = null

    companion object {
        /** Message of the failures reported on this device, which has no SIM card. */
        private const val NO_SIM = "未检测到SIM卡"

        /** Error code of onePass' failure. */
        private const val NO_SIM_CODE = -1

        private val quickLogin = QuickLogin()

        @JvmStatic
        fun getInstance(): QuickLogin = quickLogin
    }

    fun init(context: Context, businessId: String) {
        this.context = context.applicationContext
        this.businessId = businessId
    }

    /** The style of the login page, used when one is shown. */
    fun setUnifyUiConfig(config: UnifyUiConfig) {
        LoginUiHelper.getInstance().unifyUiConfig = config
    }

    /** Reports onGetMobileNumberError("no SIM") on the main thread, after this call returns. */
    fun prefetchMobileNumber(listener: QuickLoginPreMobileListener) {
        Handler(Looper.getMainLooper()).post { listener.onGetMobileNumberError(null, NO_SIM) }
    }

    /** Reports onGetTokenError("no SIM") on the main thread, after this call returns; no login page opens. */
    fun onePass(listener: QuickLoginTokenListener) {
        Handler(Looper.getMainLooper()).post { listener.onGetTokenError(null, NO_SIM_CODE, NO_SIM) }
    }

    /** Closes the login page if one is open. */
    fun quitActivity() {
        LoginUiHelper.getInstance().uiCallback?.finishActivity()
    }

    /** Drops a prefetched number; none is ever cached here. */
    fun clearScripCache(context: Context) {
    }
}
