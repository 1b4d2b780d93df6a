// Stand-in for the NetEase Yidun one-tap login SDK (com.netease.nis.quicklogin), not served by any
// registry: only the members this app and the first-commit quicklogin files call.
package com.netease.nis.quicklogin.utils

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import com.netease.nis.quicklogin.helper.UnifyUiConfig
import com.netease.nis.quicklogin.ui.ProtocolSpan

object PrivacyTextFactory {

    /**
     * start + the app's protocol name (in 《》 unless hidden) as a link to its page + end. The carriers'
     * own terms, which the operator type would pick, are left out: no carrier SDK runs here.
     */
    @JvmStatic
    fun create(operatorType: Int, config: UnifyUiConfig, start: String?, end: String?, inDialog: Boolean): CharSequence {
        val text = SpannableStringBuilder(start ?: "")
        val name = config.protocolText
        if (!name.isNullOrEmpty()) {
            val shown = if (config.isHidePrivacySmh) name else "《$name》"
            val from = text.length
            text.append(shown)
            text.setSpan(ProtocolSpan(config.clickEventListener, config.protocolLink, name, 0), from, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            if (config.privacyProtocolColor != 0) {
                text.setSpan(ForegroundColorSpan(config.privacyProtocolColor), from, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        text.append(end ?: "")
        return text
    }
}
