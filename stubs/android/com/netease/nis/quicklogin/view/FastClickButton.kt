// Stand-in for the NetEase Yidun one-tap login SDK (com.netease.nis.quicklogin), not served by any
// registry: only the members this app and the first-commit quicklogin files call.
package com.netease.nis.quicklogin.view

import android.content.Context
import android.util.AttributeSet
import android.widget.Button

/**
 * The login button: like the other FastClick views, its click listener is wrapped in a
 * FastClickListener, so a click within 1.5 seconds of the last accepted one is dropped. While loading
 * it is disabled.
 */
class FastClickButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.buttonStyle
) : Button(context, attrs, defStyleAttr) {

    fun setLoading(loading: Boolean) {
        isEnabled = !loading
    }

    override fun setOnClickListener(l: OnClickListener?) {
        super.setOnClickListener(FastClickListener(l))
    }
}
