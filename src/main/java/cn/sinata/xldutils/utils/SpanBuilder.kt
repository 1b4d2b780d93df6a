/*
 * Chained styling over one SpannableString: each call attaches a span to the half-open range and
 * returns the builder, and build returns that same spannable.
 */
package cn.sinata.xldutils.utils

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import androidx.core.content.ContextCompat

/**
 * 给文字的 [start, end) 区间设置字号、颜色、粗体
 */
class SpanBuilder(text: CharSequence) {
    private val span = SpannableString(text)

    /**
     * @param size 字号（dp）
     */
    fun size(start: Int, end: Int, size: Int): SpanBuilder {
        // The true flag makes the size a dp value. EXCLUSIVE_EXCLUSIVE keeps text inserted later
        // at either edge out of the span. For example, size(0, 1, 12) styles only the first
        // character.
        span.setSpan(AbsoluteSizeSpan(size, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    fun color(context: Context, start: Int, end: Int, colorRes: Int): SpanBuilder {
        span.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, colorRes)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    fun bold(start: Int, end: Int): SpanBuilder {
        span.setSpan(StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    fun build(): SpannableString = span
}
