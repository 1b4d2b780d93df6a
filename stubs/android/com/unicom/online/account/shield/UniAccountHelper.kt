// Stand-in for the China Unicom authentication SDK (com.unicom.online.account.shield, shipped inside the
// NetEase one-tap login SDK), not served by any registry: only the members the first-commit quicklogin
// files call.
package com.unicom.online.account.shield

class UniAccountHelper private constructor() {

    companion object {
        private val helper = UniAccountHelper()

        @JvmStatic
        fun getInstance(): UniAccountHelper = helper
    }

    /** The carrier SDK's debug value for the key; there is none here. */
    fun cuDebugInfo(key: String): String = ""

    /** Drops the carrier SDK's cached login; none is cached here. */
    fun clearCache() {
    }
}
