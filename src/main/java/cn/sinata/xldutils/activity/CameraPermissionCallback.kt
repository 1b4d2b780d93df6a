/*
 * Handles the two buttons of the camera-permission TipDialog. OK requests CAMERA through
 * RxPermissions, then either takes the photo or shows a toast and stores CAMERA_REFUSE; cancel
 * only stores CAMERA_REFUSE.
 */
package cn.sinata.xldutils.activity

import android.Manifest
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.myToast
import cn.sinata.xldutils.widget.TipDialog
import com.tbruyelle.rxpermissions2.RxPermissions

class CameraPermissionCallback internal constructor(private val click: TakePhotoClick, private val rxPermissions: RxPermissions) : TipDialog.OnClickCallback {
    override fun onOk() {
        rxPermissions.request(Manifest.permission.CAMERA)
                .subscribe {
                    if (it) {
                        click.dialog.takePhoto()
                    } else {
                        click.dialog.myToast("缺少相机权限")
                        // Once CAMERA_REFUSE is true, TakePhotoClick shows a toast instead of this
                        // dialog while the permission is still missing.
                        SPUtils.instance().put("CAMERA_REFUSE", true).apply()
                    }
                }
    }

    override fun onCancel() {
        SPUtils.instance().put("CAMERA_REFUSE", true).apply()
    }
}
