/*
 * Strips HTML to plain, trimmed text in legacy mode; null or empty input gives "".
 */
package com.garbenor.xqmuse.utils

import androidx.core.text.HtmlCompat

/**
 * 富文本转纯文本
 */
object HtmlUtils {

    fun getTextFromHtml(html: String?): String {
        if (html.isNullOrEmpty()) return ""
        return HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY).toString().trim()
    }
}
