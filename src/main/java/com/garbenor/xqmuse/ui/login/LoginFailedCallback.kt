/*
 * TipDialog callback in which both cancel and confirm do nothing.
 */
package com.garbenor.xqmuse.ui.login

import com.garbenor.xqmuse.dialog.TipDialog

/**
 * 登录失败
 */
class LoginFailedCallback:TipDialog.OnClickCallback{
    override fun onCancel() {

    }

    override fun onOk() {

    }
}
