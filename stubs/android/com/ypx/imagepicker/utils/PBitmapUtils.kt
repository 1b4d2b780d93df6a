// Stand-in for the image picker's PBitmapUtils (com.ypx.imagepicker), not served by any registry: only
// the member this app calls.
package com.ypx.imagepicker.utils

import android.content.Context
import android.os.Environment
import java.io.File

object PBitmapUtils {

    /** The directory pictures are saved to (the app's own Pictures directory), created if missing. */
    @JvmStatic
    fun getPickerFileDirectory(context: Context): File {
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
            ?: File(context.filesDir, Environment.DIRECTORY_PICTURES)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir
    }
}
