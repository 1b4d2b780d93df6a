package com.garbenor.xqmuse

import com.garbenor.xqmuse.dialog.TipDialog

class MainActivityLoginFailedClosure() : TipDialog.OnClickCallback {
    override fun onOk() {
    }

    override fun onCancel() {
    }

}
