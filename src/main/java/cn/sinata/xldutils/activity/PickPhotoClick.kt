/*
 * Click handler for the album button of SelectPhotoDialog. With storage write permission it opens
 * the system image picker. Without it, it explains the need in a TipDialog whose buttons go to
 * PhotoPermissionCallback, unless FILE_REFUSE is stored as true, in which case it only shows a
 * toast.
 */
package cn.sinata.xldutils.activity

import android.Manifest
import android.content.Intent
import android.provider.MediaStore
import android.view.View
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.myToast
import cn.sinata.xldutils.widget.TipDialog
import com.tbruyelle.rxpermissions2.RxPermissions
import kotlinx.coroutines.CoroutineScope
import org.jetbrains.anko.bundleOf

internal class PickPhotoClick(internal val dialog: SelectPhotoDialog) : suspend CoroutineScope.(View?) -> Unit {
    override suspend fun invoke(scope: CoroutineScope, view: View?) {
        val rxPermissions = RxPermissions(dialog)
        val hasFile = rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // A stored refusal blocks only while the permission is still missing, so once the
        // permission is granted the picker path is taken again.
        if (SPUtils.instance().getBoolean("FILE_REFUSE") && !hasFile) {
            dialog.myToast("缺少文件权限")
            return
        }
        if (hasFile) {
            val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            intent.type = "image/*"
            // Request code 1 selects the album branch of SelectPhotoDialog.onActivityResult.
            dialog.startActivityForResult(intent, 1)
        } else {
            val tipDialog = TipDialog().apply {
                arguments = bundleOf("msg" to "为了访问相册选择图片上传，我们需要获取文件读写权限", "ok" to "去授权", "cancel" to "不需要")
                setCallback(PhotoPermissionCallback(this@PickPhotoClick, rxPermissions))
            }
            tipDialog.show(dialog.supportFragmentManager, "photo")
        }
    }
}
