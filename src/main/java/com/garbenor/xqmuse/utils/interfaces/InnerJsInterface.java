/*
 * Exposes methods that JavaScript in a WebView page can call; processHTML only writes the received
 * string to the log.
 */
package com.garbenor.xqmuse.utils.interfaces;

import android.util.Log;
import android.webkit.JavascriptInterface;

/**
 * 给H5添加的内部接口
 */
public class InnerJsInterface {
    private static final String TAG = InnerJsInterface.class.getSimpleName();

    /**
     * The annotation makes the method callable from page scripts once this object is added as a
     * JavaScript interface.
     */
    @JavascriptInterface
    public void processHTML(final String result) {
        Log.i(TAG, "processHTML: sdf" + result);
    }

    @JavascriptInterface
    public void h5Toast(String msg) {
    }
}
