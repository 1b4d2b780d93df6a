// Stand-in for the China Mobile authentication SDK (com.cmic.gen.sdk.auth, shipped inside the NetEase
// one-tap login SDK), not served by any registry: only the members the first-commit quicklogin files
// call. No carrier page is ever opened here, so there is nothing to close.
package com.cmic.gen.sdk.auth

import android.content.Context

class GenAuthnHelper private constructor() {

    companion object {
        private val helper = GenAuthnHelper()

        @JvmStatic
        fun getInstance(context: Context): GenAuthnHelper = helper
    }

    /** Listener told when the carrier's page opens; none opens here. */
    fun setPageInListener(listener: Any?) {
    }

    fun quitAuthActivity() {
    }
}
