// Stand-in for the NetEase Yidun one-tap login SDK (com.netease.nis.quicklogin), not served by any
// registry: only the members this app and the first-commit quicklogin files call.
package com.netease.nis.quicklogin.utils

import com.netease.nis.basesdk.Logger

/** Error reports: logged only, as there is no SDK server to send them to. */
class ErrorReporter private constructor() {
    private var code = 0
    private var message: String? = null

    companion object {
        private val reporter = ErrorReporter()

        @JvmStatic
        fun getInstance(): ErrorReporter = reporter
    }

    fun setError(code: Int, message: String?) {
        this.code = code
        this.message = message
    }

    fun report() {
        Logger.e("error $code: $message")
    }
}
