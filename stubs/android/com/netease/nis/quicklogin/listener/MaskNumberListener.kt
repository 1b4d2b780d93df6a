// Stand-in for the NetEase Yidun one-tap login SDK (com.netease.nis.quicklogin), not served by any
// registry: only the members this app and the first-commit quicklogin files call.
package com.netease.nis.quicklogin.listener

import android.widget.EditText

/** Gets the view showing the masked number, once styled. */
interface MaskNumberListener {
    fun onGetMaskNumber(maskNumberView: EditText?, maskNumber: String?)
}
