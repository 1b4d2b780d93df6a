/*
 * Handles the two buttons of a tip dialog: confirming requests storage write permission and, if it
 * is granted, opens the system image picker; declining either the dialog or the permission records
 * a FILE_REFUSE flag.
 */
package cn.sinata.xldutils.activity

import android.Manifest
import android.content.Intent
import android.provider.MediaStore
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.myToast
import cn.sinata.xldutils.widget.TipDialog
import com.tbruyelle.rxpermissions2.RxPermissions

class PhotoPermissionCallback internal constructor(private val click: PickPhotoClick, private val rxPermissions: RxPermissions) : TipDialog.OnClickCallback {
    override fun onOk() {
        // RxPermissions emits true to this subscriber only when the permission was granted.
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe {
                    if (it) {
                        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                        intent.type = "image/*"
                        // The picked image's result returns to click.dialog under request code 1.
                        click.dialog.startActivityForResult(intent, 1)
                    } else {
                        click.dialog.myToast("缺少文件权限")
                        // Same key and value as onCancel, so a denied permission and a declined
                        // dialog are recorded alike.
                        SPUtils.instance().put("FILE_REFUSE", true).apply()
                    }
                }


    }

    override fun onCancel() {
        SPUtils.instance().put("FILE_REFUSE", true).apply()
    }
}
