// Stand-in for the OpenInstall SDK (com.fm.openinstall), not served by any registry: only the members
// this app calls.
package com.fm.openinstall

/** Options passed to OpenInstall.init. */
class Configuration private constructor(val adEnabled: Boolean) {

    class Builder {
        private var adEnabled = false

        fun adEnabled(enabled: Boolean): Builder = apply { adEnabled = enabled }

        fun build(): Configuration = Configuration(adEnabled)
    }
}
