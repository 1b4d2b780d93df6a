// Stand-in for the NetEase Yidun one-tap login SDK (com.netease.nis.quicklogin), not served by any
// registry: only the members this app and the first-commit quicklogin files call.
package com.netease.nis.quicklogin.utils

import android.content.Context
import android.view.View
import android.view.ViewGroup

/** Size and margin helpers of the privacy dialog; margins are in dp. */
object LayoutUtils {

    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    @JvmStatic
    fun setMarginTop(view: View, margin: Int) = setMargins(view) { it.topMargin = dpToPx(view.context, margin.toFloat()) }

    @JvmStatic
    fun setMarginBottom(view: View, margin: Int) = setMargins(view) { it.bottomMargin = dpToPx(view.context, margin.toFloat()) }

    @JvmStatic
    fun setMarginLeft(view: View, margin: Int) = setMargins(view) { it.leftMargin = dpToPx(view.context, margin.toFloat()) }

    @JvmStatic
    fun setMarginRight(view: View, margin: Int) = setMargins(view) { it.rightMargin = dpToPx(view.context, margin.toFloat()) }

    private fun setMargins(view: View, change: (ViewGroup.MarginLayoutParams) -> Unit) {
        val params = view.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        change(params)
        view.layoutParams = params
    }
}
