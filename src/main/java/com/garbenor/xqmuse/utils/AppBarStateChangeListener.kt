/*
 * Turns AppBarLayout offset callbacks into a three-value collapse state plus a 0..1 ratio for
 * subclasses.
 */
package com.garbenor.xqmuse.utils

import com.google.android.material.appbar.AppBarLayout

import kotlin.math.abs

/**
 * AppBarLayout 折叠状态监听：每次偏移都回调当前状态与折叠比例（0 展开 .. 1 折叠）。
 */
abstract class AppBarStateChangeListener : AppBarLayout.OnOffsetChangedListener {

    enum class State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        val range = appBarLayout?.totalScrollRange ?: 0
        val offset = abs(verticalOffset)
        // The offset is negative while collapsing, hence abs. A null bar or zero range gives ratio
        // 0, and offset 0 is tested first, so it is EXPANDED. With range 300, offset -150 gives
        // IDLE at 0.5 and -300 gives COLLAPSED at 1.0.
        val ratio = if (range == 0) 0.0 else offset.toDouble() / range
        val state = when {
            offset == 0 -> State.EXPANDED
            offset >= range -> State.COLLAPSED
            else -> State.IDLE
        }
        onStateChanged(appBarLayout, state, ratio)
    }

    abstract fun onStateChanged(appBarLayout: AppBarLayout?, state: State?, ratio: Double)
}
