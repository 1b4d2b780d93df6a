/*
 * Resolves a "pic" folder under the app's external pictures directory, falling back to internal
 * file storage, and creates that folder when asked.
 */
package cn.sinata.xldutils

import android.os.Environment
import cn.sinata.xldutils.application.BaseApplication
import java.io.File

object xldUtils {
    /**
     * 拍照图片目录（应用的外部图片目录，不可用时为内部目录）
     */
    val PICDIR: String
        get() {
            val app = BaseApplication.instance
            return File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: app.filesDir, "pic").absolutePath
        }

    fun initFilePath() {
        File(PICDIR).mkdirs()
    }
}
