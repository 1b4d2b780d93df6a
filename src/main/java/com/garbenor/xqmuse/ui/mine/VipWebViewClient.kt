package com.garbenor.xqmuse.ui.mine

import android.webkit.WebViewClient

class VipActivityInitViewClosure2 : WebViewClient()
