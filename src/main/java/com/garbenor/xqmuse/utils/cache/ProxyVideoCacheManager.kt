/*
 * Keeps one HttpProxyCacheServer for the app, built from the application context on the first
 * call; later calls ignore context.
 */
package com.garbenor.xqmuse.utils.cache

import android.content.Context

import com.danikula.videocache.HttpProxyCacheServer

/**
 * 视频边播边缓存：全应用共用一个代理服务
 */
object ProxyVideoCacheManager {

    private var sharedProxy: HttpProxyCacheServer? = null

    fun getProxy(context: Context?): HttpProxyCacheServer {
        return sharedProxy ?: HttpProxyCacheServer(context!!.applicationContext).also { sharedProxy = it }
    }
}
