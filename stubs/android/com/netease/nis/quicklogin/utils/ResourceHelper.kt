// Stand-in for the NetEase Yidun one-tap login SDK (com.netease.nis.quicklogin), not served by any
// registry: only the members this app and the first-commit quicklogin files call.
package com.netease.nis.quicklogin.utils

import android.content.Context
import android.graphics.drawable.Drawable

/** Looks the app's resources up by name; 0 or null when there is none. */
class ResourceHelper private constructor(private val context: Context) {

    companion object {
        @JvmStatic
        fun getInstance(context: Context): ResourceHelper = ResourceHelper(context.applicationContext)
    }

    /** A drawable, or else a mipmap, of that name. */
    fun getDrawableId(name: String?): Int {
        val id = getId(name, "drawable")
        return if (id != 0) id else getId(name, "mipmap")
    }

    fun getAnimId(name: String?): Int = getId(name, "anim")

    fun getDrawable(name: String?): Drawable? {
        val id = getDrawableId(name)
        return if (id != 0) context.getDrawable(id) else null
    }

    private fun getId(name: String?, type: String): Int =
        if (name.isNullOrEmpty()) 0 else context.resources.getIdentifier(name, type, context.packageName)
}
