/*
 * Click handler for the camera button of SelectPhotoDialog. With CAMERA granted it calls takePhoto
 * directly. Without it, it shows a TipDialog whose buttons are handled by
 * CameraPermissionCallback, unless CAMERA_REFUSE is stored as true, in which case it only shows a
 * toast.
 */
package cn.sinata.xldutils.activity

import android.Manifest
import android.view.View
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.myToast
import cn.sinata.xldutils.widget.TipDialog
import com.tbruyelle.rxpermissions2.RxPermissions
import kotlinx.coroutines.CoroutineScope
import org.jetbrains.anko.bundleOf

internal class TakePhotoClick(internal val dialog: SelectPhotoDialog) : suspend CoroutineScope.(View?) -> Unit {
    override suspend fun invoke(scope: CoroutineScope, view: View?) {
        val rxPermissions = RxPermissions(dialog)
        val hasCamera = rxPermissions.isGranted(Manifest.permission.CAMERA)
        // Result is not used
        SPUtils.instance().getBoolean("FILE_REFUSE")
        if (SPUtils.instance().getBoolean("CAMERA_REFUSE") && !hasCamera) {
            dialog.myToast("缺少相机权限")
            return
        }
        if (hasCamera) {
            dialog.takePhoto()
        } else {
            val tipDialog = TipDialog().apply {
                arguments = bundleOf("msg" to "为了拍摄照片上传，我们需要获取相机访问权限", "ok" to "去授权", "cancel" to "不需要")
                // The callback reads dialog back from this object so it can take the photo or show
                // the toast once the request resolves.
                setCallback(CameraPermissionCallback(this@TakePhotoClick, rxPermissions))
            }
            tipDialog.show(dialog.supportFragmentManager, "camera")
        }
    }
}
