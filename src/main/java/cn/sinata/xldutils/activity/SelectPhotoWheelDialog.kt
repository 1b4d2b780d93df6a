/*
 * Shows a bottom-docked dialog where the user picks "相册" or "拍照" from a two-item wheel, then
 * returns a local file path to the caller. The confirm button asks for permissions through
 * RxPermissions and, once they are granted, starts either the camera (request code 0) or the
 * gallery picker (request code 1). For the camera, tempFile is created before launch and read
 * again when the result arrives, so it is the state shared between onCreate and onActivityResult.
 * Accepted results end with setResult(RESULT_OK) and an Intent carrying the absolute path under
 * PATH; rejected picks only show a toast and leave the dialog open.
 */
package cn.sinata.xldutils.activity

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View

import androidx.core.app.ActivityCompat

import cn.sinata.xldutils.R
import cn.sinata.xldutils.utils.alertDialog
import cn.sinata.xldutils.utils.getUrlPath
import cn.sinata.xldutils.view.WheelView
import cn.sinata.xldutils.xldUtils

import com.tbruyelle.rxpermissions2.RxPermissions

import java.io.File
import java.util.Locale

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.toast

/**
 *  描述：转盘拍照选择界面
 */
class SelectPhotoWheelDialog : DialogActivity() {
    companion object {
        /**
         * Extra key under which every successful result stores the chosen path, so callers must
         * read the path with this same key.
         */
        val PATH = "path"
    }

    private val useFile: Boolean by lazy {
        intent.getBooleanExtra("useFile", false)
    }

    /**
     * Set just before the camera starts and checked in the request-code-0 result, because the
     * photo arrives in a later callback and only this field links the two.
     */
    var tempFile: File? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        setShowSOP(false)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_single_wheel)
        // Gravity.BOTTOM keeps the dialog window at the bottom edge of the screen, matching the
        // popup_out exit animation.
        window.setGravity(Gravity.BOTTOM)
        var wheel = findViewById<WheelView>(R.id.wv_1)
        wheel.setItems(arrayListOf("相册", "拍照"))
        // Index 0 preselects "相册", so pressing confirm without scrolling opens the gallery.
        wheel.setSeletion(0)
        findViewById<View>(R.id.tv_sure).onClick {
            // The branch compares the visible label, so this string must match the one passed to
            // setItems exactly; any other item falls through to the gallery path.
            if (wheel.seletedItem == "拍照") {
                // RxPermissions' request emits a single true only when all three permissions are
                // granted; one denial gives false and shows the toast instead.
                RxPermissions(this@SelectPhotoWheelDialog)
                    .request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe {
                        if (it) {
                            // Runs before xldUtils.PICDIR is read for the new file.
                            xldUtils.initFilePath()
                            val camera = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                            // A millisecond timestamp name, for example 1700000000000.jpg, gives
                            // each capture its own file.
                            val filename = "${System.currentTimeMillis()}.jpg"
                            tempFile = File(xldUtils.PICDIR, filename)

                            var uri = Uri.fromFile(tempFile)
                            camera.putExtra("orientation", 0)
                            // Android 7.0 及以上通过 ContentResolver 生成输出 Uri
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                camera.putExtra(MediaStore.EXTRA_OUTPUT, uri)
                            } else {
                                val contentValues = ContentValues(1)
                                contentValues.put(MediaStore.Images.Media.DATA, tempFile?.absolutePath)
                                uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
                                camera.putExtra(MediaStore.EXTRA_OUTPUT, uri)
                            }
                            // Code 0 is matched by the tempFile branch in onActivityResult.
                            startActivityForResult(camera, 0)

                        } else {
                            toast("没有访问设备相机权限")
                        }
                    }
            } else {
                RxPermissions(this@SelectPhotoWheelDialog)
                    .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe {
                        if (it) {
                            val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                            intent.type = "image/*"
                            // Code 1 is matched by the gallery branch, which turns the returned
                            // content Uri back into a file path.
                            startActivityForResult(intent, 1)
                        } else {
                            toast("没有访问设备存储权限")
                        }
                    }

            }
        }
        // Cancel leaves the result unset, so the caller receives the default RESULT_CANCELED.
        findViewById<View>(R.id.tv_cancel).onClick { onBackPressed() }
    }

    /**
     * Supplies the popup_out animation resource to the base class's exitAnim hook.
     */
    override fun exitAnim() = R.anim.popup_out

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 12) {
            // Only the first entry of permissions and grantResults is checked, so the request must
            // list WRITE_EXTERNAL_STORAGE first for this test to match.
            if (TextUtils.equals(permissions[0], Manifest.permission.WRITE_EXTERNAL_STORAGE) && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                //权限是否已经 授权 GRANTED---授权 DINIED---拒绝
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    alertDialog(
                        this, "请注意", "本应用需要使用访问本地存储权限，否则无法正常使用！", false, "确定", "取消",
                        DialogInterface.OnClickListener { dialog, which ->
                            finish()
                        },
                        DialogInterface.OnClickListener { dialog, which -> finish() }
                    )


                } else {
                    finish()
                }
            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than RESULT_OK, such as backing out of the camera, is ignored and the
        // dialog stays open.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                0 -> {
                    // If the camera reports OK but no file exists at tempFile, nothing happens and
                    // no result is set.
                    if (tempFile != null && tempFile!!.exists()) {
                        val intent = Intent()
                        intent.putExtra(PATH, tempFile!!.absolutePath)
                        setResult(Activity.RESULT_OK, intent)
                        onBackPressed()
                        // Passing 0 for both animations suppresses the transition that would
                        // otherwise play when the activity closes.
                        overridePendingTransition(0, 0)
                    }
                }
                1 -> {
                    if (data != null) {
                        // The let block always ends in Unit or a toast, both non-null, so the
                        // trailing elvis toast fires only when the returned Intent has no Uri.
                        data.data?.let { uri ->
                            val path = getUrlPath(this, uri)
                            if (path != null) {
                                val lastIndex = path.lastIndexOf(".")
                                if (lastIndex != -1) {
                                    // The extension is taken after the last dot anywhere in the
                                    // path. For example, "/a/IMG.JPG" gives "jpg" and is accepted,
                                    // while "/a.b/file" gives "b/file" and is rejected.
                                    val type = path.substring(lastIndex + 1).toLowerCase(Locale.CHINA)
                                    if (type == "jpg" || type == "gif" || type == "png" || type == "jpeg" || type == "bmp" || type == "wbmp" || type == "ico" || type == "jpe") {
                                        val intent = Intent()
                                        intent.putExtra(PATH, path)
                                        setResult(Activity.RESULT_OK, intent)
                                        finish()
                                        overridePendingTransition(0, 0)
                                    } else {
                                        toast("无法识别的图片类型！")
                                    }
                                } else {
                                    toast("无法识别的图片类型！")
                                }
                            } else {
                                toast("无法识别的图片类型或路径！")
                            }
                        } ?: toast("无法识别的图片类型！")
                    }


                }
                2 -> {
                    if (data != null) {
                        data.data?.let { uri ->

                            var path = getUrlPath(this, uri)
                            Log.e("mmp", "path;$path")
                            if (path != null) {
                                val lastIndex = path.lastIndexOf(".")
                                if (lastIndex != -1) {
                                    val type = path.substring(lastIndex + 1).toLowerCase(Locale.CHINA)
                                    // Same extension test as the gallery branch, with pdf and
                                    // Office document extensions added to the accepted set.
                                    if (type == "jpg" || type == "gif" || type == "png" || type == "jpeg" || type == "bmp" || type == "wbmp" || type == "ico" || type == "jpe" || type == "pdf"//支持的文档
                                        || type == "doc" || type == "docx" || type == "xls" || type == "xlsx" || type == "ppt" || type == "pptx"
                                    ) {

                                        val intent = Intent()
                                        intent.putExtra(PATH, path)
                                        setResult(Activity.RESULT_OK, intent)
                                        finish()
                                        overridePendingTransition(0, 0)
                                    } else {
                                        // Both a rejected extension and a path with no dot lead to
                                        // this same message.
                                        toast("仅支持png、jpg、pdf、doc、excel、ppt文件！")
                                    }
                                } else {
                                    toast("仅支持png、jpg、pdf、doc、excel、ppt文件！")
                                }
                            } else {
                                // Shown when getUrlPath cannot turn the Uri into a path, a
                                // different message from the one for a bad extension.
                                toast("无法访问该文件路径")
                            }


                        } ?: toast("无法访问该文件路径")
                    }
                }
            }
        }
    }

}
