// Stand-in for AndroidVideoCache (com.danikula.videocache), not served by any registry: only the members
// this app calls.
package com.danikula.videocache

import android.content.Context

/** No caching proxy is run here: videos are played straight from their own URL. */
class HttpProxyCacheServer(context: Context) {

    /** The URL to play: the given one, unchanged. */
    fun getProxyUrl(url: String?): String? = url
}
