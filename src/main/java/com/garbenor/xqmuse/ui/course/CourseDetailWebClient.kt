/*
 * WebViewClient with no overrides; all page callbacks use the default behavior.
 */
package com.garbenor.xqmuse.ui.course

import android.webkit.WebViewClient

class CourseDetailWebClient : WebViewClient()
