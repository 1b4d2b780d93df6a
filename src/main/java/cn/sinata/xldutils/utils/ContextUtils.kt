/*
 * Context helpers: a one-call AlertDialog builder that shows the dialog and returns it, a fragment
 * screen-width shortcut, and getUrlPath, which resolves file and content Uris to a filesystem path
 * by reading the MediaStore DATA column through queryData.
 */
package cn.sinata.xldutils.utils

import android.app.AlertDialog
import android.content.ContentResolver
import android.content.Context
import android.content.DialogInterface
import android.net.Uri
import android.provider.DocumentsContract
import android.provider.MediaStore
import androidx.fragment.app.Fragment

fun alertDialog(
    context: Context, title: String, msg: String, cancelable: Boolean, okText: String, cancelText: String,
    ok: DialogInterface.OnClickListener, cancel: DialogInterface.OnClickListener
): AlertDialog = AlertDialog.Builder(context)
    .setTitle(title)
    .setMessage(msg)
    .setCancelable(cancelable)
    .setPositiveButton(okText, ok)
    .setNegativeButton(cancelText, cancel)
    .show()

/**
 * 屏幕宽度（px）
 */
fun Fragment.screenWidth(): Int = resources.displayMetrics.widthPixels

/**
 * Avoids a JVM signature clash with the extension form, which also compiles to a static method
 * taking a Fragment.
 */
@JvmName("screenWidthOf")
fun screenWidth(fragment: Fragment): Int = fragment.screenWidth()

/**
 * 由 Uri 得到文件路径，得不到时为 null
 */
fun getUrlPath(context: Context, uri: Uri): String? {
    if (ContentResolver.SCHEME_FILE == uri.scheme) return uri.path
    if (ContentResolver.SCHEME_CONTENT != uri.scheme) return null
    if (DocumentsContract.isDocumentUri(context, uri)) {
        val id = DocumentsContract.getDocumentId(uri)
        // A media-documents id "image:42" splits into ["image", "42"] and is looked up in the
        // images table with _id=42; any other document authority returns null.
        return when (uri.authority) {
            "com.android.providers.media.documents" -> {
                val split = id.split(":")
                val contentUri = when (split[0]) {
                    "video" -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    "audio" -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                    else -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                }
                queryData(context, contentUri, "_id=?", arrayOf(split.getOrElse(1) { "" }))
            }
            else -> null
        }
    }
    // Plain content Uris are queried directly for their DATA column.
    return queryData(context, uri, null, null)
}

@Suppress("DEPRECATION")
private fun queryData(context: Context, uri: Uri, selection: String?, args: Array<String>?): String? {
    return try {
        // Returns null when the cursor is null or empty, when the column is missing, or when the
        // query throws; use closes the cursor.
        context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), selection, args, null)?.use {
            if (it.moveToFirst()) it.getString(it.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)) else null
        }
    } catch (e: Exception) {
        null
    }
}
