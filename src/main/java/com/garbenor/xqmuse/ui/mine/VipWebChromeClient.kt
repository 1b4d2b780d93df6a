/*
 * Uses WebChromeClient with no overrides, so platform default behavior applies.
 */
package com.garbenor.xqmuse.ui.mine

import android.webkit.WebChromeClient

class VipWebChromeClient : WebChromeClient()
