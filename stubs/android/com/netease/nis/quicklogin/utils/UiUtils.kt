// Stand-in for the NetEase Yidun one-tap login SDK (com.netease.nis.quicklogin), not served by any
// registry: only the members this app and the first-commit quicklogin files call.
package com.netease.nis.quicklogin.utils

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RelativeLayout

/** Placement and window helpers of the login page; offsets and margins are in dp. */
object UiUtils {

    @JvmStatic
    fun dip2px(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    /** Margin from the top of the parent. */
    @JvmStatic
    fun setTopYOffset(view: View, offset: Int) {
        val params = view.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        params.topMargin = dip2px(view.context, offset.toFloat())
        if (params is RelativeLayout.LayoutParams) {
            params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        }
        view.layoutParams = params
    }

    /** Margin from the bottom of the parent. */
    @JvmStatic
    fun setBottomYOffset(view: View, offset: Int) {
        val params = view.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        params.bottomMargin = dip2px(view.context, offset.toFloat())
        if (params is RelativeLayout.LayoutParams) {
            params.removeRule(RelativeLayout.ALIGN_PARENT_TOP)
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        }
        view.layoutParams = params
    }

    /** Margin from the left of the parent. */
    @JvmStatic
    fun setXOffset(view: View, offset: Int) {
        val params = view.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        params.leftMargin = dip2px(view.context, offset.toFloat())
        if (params is RelativeLayout.LayoutParams) {
            params.removeRule(RelativeLayout.CENTER_HORIZONTAL)
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
        }
        view.layoutParams = params
    }

    @JvmStatic
    fun centerHorizontal(view: View) {
        when (val params = view.layoutParams) {
            is RelativeLayout.LayoutParams -> params.addRule(RelativeLayout.CENTER_HORIZONTAL)
            is LinearLayout.LayoutParams -> params.gravity = Gravity.CENTER_HORIZONTAL
            else -> return
        }
        view.requestLayout()
    }

    /** Where a view goes when no x offset is given: centred. */
    @JvmStatic
    fun setDefaultXPosition(view: View) {
        centerHorizontal(view)
    }

    @JvmStatic
    fun setMarginLeft(view: View, margin: Int) {
        val params = view.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        params.leftMargin = dip2px(view.context, margin.toFloat())
        view.layoutParams = params
    }

    @JvmStatic
    fun setMarginRight(view: View, margin: Int) {
        val params = view.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        params.rightMargin = dip2px(view.context, margin.toFloat())
        view.layoutParams = params
    }

    /** Shows the page as a dialog window of that size and position, centred or at the bottom. */
    @JvmStatic
    fun setDialogWindow(activity: Activity, width: Int, height: Int, x: Int, y: Int, isBottom: Boolean) {
        val window = activity.window
        val params = window.attributes
        params.width = dip2px(activity, width.toFloat())
        params.height = dip2px(activity, height.toFloat())
        params.x = dip2px(activity, x.toFloat())
        params.y = dip2px(activity, y.toFloat())
        params.gravity = if (isBottom) Gravity.BOTTOM else Gravity.CENTER
        window.attributes = params
    }

    @JvmStatic
    fun setScreenOrientation(activity: Activity, landscape: Boolean) {
        activity.requestedOrientation = if (landscape) {
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        } else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    @JvmStatic
    fun setStatusBarColor(activity: Activity, color: Int) {
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        activity.window.statusBarColor = color
    }

    /** dark: dark status bar icons (for a light bar). */
    @Suppress("DEPRECATION")
    @JvmStatic
    fun setStatusBarDarkMode(activity: Activity, dark: Boolean) {
        val decor = activity.window.decorView
        decor.systemUiVisibility = if (dark) {
            decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }

    /** Every view below the given one, depth first. */
    @JvmStatic
    fun getAllChildViews(view: View): List<View> {
        val views = ArrayList<View>()
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                val child = view.getChildAt(i)
                views.add(child)
                views.addAll(getAllChildViews(child))
            }
        }
        return views
    }
}
