/*
 * WebChromeClient with no overrides, so every callback keeps its default behavior.
 */
package com.garbenor.xqmuse.ui.course

import android.webkit.WebChromeClient

class CourseDetailChromeClient : WebChromeClient()
