/*
 * Answers a tip dialog: OK requests READ_PHONE_STATE and calls preLogin once the request emits,
 * whatever the result, while Cancel calls preLogin directly.
 */
package com.garbenor.xqmuse

import com.garbenor.xqmuse.dialog.TipDialog
import com.tbruyelle.rxpermissions2.RxPermissions

class PhoneStatePermissionCallback(
        private val mainActivity: MainActivity,
        private val rxPermissions: RxPermissions
) : TipDialog.OnClickCallback {
    override fun onOk() {
        rxPermissions.request("android.permission.READ_PHONE_STATE").subscribe {
            mainActivity.preLogin()
        }
    }

    override fun onCancel() {
        mainActivity.preLogin()
    }

}
