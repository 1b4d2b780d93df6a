/*
 * Uses WebViewClient with no overrides, so platform default behavior applies.
 */
package com.garbenor.xqmuse.ui.mine

import android.webkit.WebViewClient

class VipWebViewClient : WebViewClient()
