/*
 * Button callbacks for the login-failure tip; both handlers are empty, so the tip only informs.
 */
package com.garbenor.xqmuse

import com.garbenor.xqmuse.dialog.TipDialog

class LoginFailedTipCallback() : TipDialog.OnClickCallback {
    override fun onOk() {
    }

    override fun onCancel() {
    }

}
