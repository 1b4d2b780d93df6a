package com.garbenor.xqmuse.utils

import android.text.InputFilter
import android.text.Spanned

import java.util.regex.Pattern

class RealNameFilter:InputFilter {
    override fun filter(source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence? {
        val pattern = "^([\\u4e00-\\u9fa5]{1,20}|[a-zA-Z\\s]{1,20})$"

        val patter = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE)
        val matcher = patter.matcher(source.toString())
        // Returning "" discards the chunk, while null keeps it.
        return if (!matcher.find()) {
            ""
        } else null
    }
}
