/*
 * Drops an edit only when the inserted text equals a single space; any other input passes
 * unchanged.
 */
package com.garbenor.xqmuse.utils

import android.text.InputFilter
import android.text.Spanned

class DisableSpaceInputFilter:InputFilter {
    override fun filter(source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence? {
        return if (source == " ") {
            ""
        } else null
    }
}
