package com.garbenor.xqmuse.ui.course

import android.webkit.WebViewClient

class CourseDetailActivityInitViewClosure2 : WebViewClient()
