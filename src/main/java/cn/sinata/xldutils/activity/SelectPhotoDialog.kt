/*
 * Bottom-anchored dialog activity offering camera, album and cancel. The two picture buttons go
 * through TakePhotoClick and PickPhotoClick, which check permissions and then call takePhoto or
 * launch the picker from this activity. onActivityResult turns the returned image into a file path
 * and, once one is found, finishes with it in the PATH extra via finishWithPath; a cancelled or
 * unresolved result leaves the dialog open.
 */
package cn.sinata.xldutils.activity

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.Gravity
import android.view.View
import cn.sinata.xldutils.R
import cn.sinata.xldutils.utils.getUrlPath
import cn.sinata.xldutils.xldUtils
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.toast
import java.io.File
import java.util.Locale

/**
 * 选择图片：拍照或从相册选择，结果的图片路径放在 PATH 里返回
 */
class SelectPhotoDialog : DialogActivity() {
    companion object {
        val PATH = "path"
    }

    /**
     * Target file of the last takePhoto call, read back when request code 0 returns.
     */
    private var tempFile: File? = null

    /**
     * Output Uri handed to the camera; used as a fallback when tempFile does not exist after
     * capture.
     */
    private var tempUri: Uri? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        setShowSOP(false)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xld_dialog_select_photo)
        window.setGravity(Gravity.BOTTOM)
        findViewById<View>(R.id.xld_tv_camera).onClick(handler = TakePhotoClick(this))
        findViewById<View>(R.id.xld_tv_album).onClick(handler = PickPhotoClick(this))
        findViewById<View>(R.id.xld_tv_cancel).onClick { onBackPressed() }
    }

    fun takePhoto() {
        xldUtils.initFilePath()
        val camera = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        tempFile = File(xldUtils.PICDIR, "${System.currentTimeMillis()}.jpg")
        var uri = Uri.fromFile(tempFile)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Android 7.0 及以上通过 ContentResolver 生成输出 Uri
            val contentValues = ContentValues(1)
            contentValues.put(MediaStore.Images.Media.DATA, tempFile?.absolutePath)
            uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
        }
        tempUri = uri
        camera.putExtra(MediaStore.EXTRA_OUTPUT, uri)
        startActivityForResult(camera, 0)
    }

    override fun exitAnim() = R.anim.popup_out

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            0 -> {
                // If the camera saved to the file, its absolute path is used; if the file is
                // missing, the path is resolved from tempUri; if neither gives a path, nothing
                // happens and the dialog stays open.
                val path = tempFile?.takeIf { it.exists() }?.absolutePath ?: tempUri?.let { getUrlPath(this, it) }
                if (path != null) finishWithPath(path)
            }
            1 -> {
                val path = data?.data?.let { getUrlPath(this, it) }
                if (path == null) {
                    toast("无法识别的图片类型或路径！")
                    return
                }
                // "/x/IMG.JPG" gives "jpg"; a path with no dot gives an empty type, which the list
                // below rejects.
                val type = path.substringAfterLast(".", "").toLowerCase(Locale.CHINA)
                if (type in arrayOf("jpg", "gif", "png", "jpeg", "bmp", "wbmp", "ico", "jpe")) {
                    finishWithPath(path)
                } else {
                    toast("无法识别的图片类型！")
                }
            }
        }
    }

    private fun finishWithPath(path: String) {
        setResult(Activity.RESULT_OK, Intent().putExtra(PATH, path))
        finish()
        // Passing 0, 0 right after finish suppresses the window transition animation for this
        // close.
        overridePendingTransition(0, 0)
    }
}
