// Stand-in for AndroidVideoCache (com.danikula.videocache), not served by any registry: only the members
// this app calls.
package com.danikula.videocache

/** Debug switch of the video cache; this stand-in logs nothing either way. */
object Logger {
    @Volatile
    private var debug = false

    @JvmStatic
    fun setDebug(debug: Boolean) {
        this.debug = debug
    }
}
