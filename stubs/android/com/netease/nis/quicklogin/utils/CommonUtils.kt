// Stand-in for the NetEase Yidun one-tap login SDK (com.netease.nis.quicklogin), not served by any
// registry: only the members this app and the first-commit quicklogin files call.
package com.netease.nis.quicklogin.utils

import android.graphics.Color
import android.text.method.LinkMovementMethod
import android.util.Base64
import android.widget.TextView
import com.netease.nis.quicklogin.helper.UnifyUiConfig
import java.lang.ref.WeakReference

object CommonUtils {

    /** The token JSON, Base64-encoded (UTF-8, no line breaks). */
    @JvmStatic
    fun encodeToken(token: String): String = Base64.encodeToString(token.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)

    @JvmStatic
    fun isReferenceAlive(reference: WeakReference<*>?): Boolean = reference?.get() != null

    /** Puts the page's privacy text (with its protocol link) into the view. */
    @JvmStatic
    fun setPrivacyText(operatorType: Int, config: UnifyUiConfig, textView: TextView) {
        textView.text = PrivacyTextFactory.create(operatorType, config, config.privacyTextStart, config.privacyTextEnd, false)
        if (config.privacyTextColor != 0) {
            textView.setTextColor(config.privacyTextColor)
        }
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.highlightColor = Color.TRANSPARENT
    }
}
