/*
 * Posts a block to the main thread after a delay, through one lazily created main-looper Handler.
 */
package com.garbenor.xqmuse.utils

import android.os.Handler
import android.os.Looper

private val uiHandler by lazy { Handler(Looper.getMainLooper()) }

/**
 * 延时 delayMillis 毫秒后在主线程执行 block
 */
fun globalUITask(delayMillis: Long, block: () -> Unit) {
    uiHandler.postDelayed(block, delayMillis)
}
