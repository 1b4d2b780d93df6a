/*
 * Rebuilds the text as it would read after the edit and judges that whole string; returning ""
 * drops the edit, and null accepts it unchanged.
 */
package com.garbenor.xqmuse.utils

import android.text.InputFilter
import android.text.Spanned

/**
 * 金额输入：只能输入数字，最多两位小数，且不超过 max
 */
class NumberInputFilter(private val max: Int) : InputFilter {

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length)
        if (result.isEmpty()) return null
        if (!Regex("^\\d*(\\.\\d{0,2})?$").matches(result) || result.startsWith(".")) return ""
        // With max 100, "99.59" and "12." pass, while "99.599", ".5" and "100.01" are rejected;
        // deleting everything is always accepted.
        return if ((result.toDoubleOrNull() ?: 0.0) > max) "" else null
    }
}
