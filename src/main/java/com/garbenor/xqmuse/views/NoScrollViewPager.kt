/*
 * Keeps pages from changing by swipe. Touches are never intercepted from children and the pager
 * itself consumes none, while setCurrentItem still switches pages.
 */
package com.garbenor.xqmuse.views

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

/**
 * 不能左右滑动的 ViewPager（只能由代码或标签切换页面）
 */
class NoScrollViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean = false

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent?): Boolean = false
}
