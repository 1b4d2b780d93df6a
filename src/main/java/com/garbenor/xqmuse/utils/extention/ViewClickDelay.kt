/*
 * Global state for View.clickDelay: the last clicked view's hash, its time, and a window of 2000
 * ms.
 */
package com.garbenor.xqmuse.utils.extention

/**
 * 记录最近一次点击的 View 及时间，用于防止重复点击
 */
object ViewClickDelay {
    var SPACE_TIME: Long = 2000
    var lastClickTime: Long = 0
    var hash: Int = 0
}
