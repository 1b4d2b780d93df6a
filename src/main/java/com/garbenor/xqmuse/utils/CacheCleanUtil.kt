/*
 * Empties the app's internal cache directory and, when external storage is mounted, the external
 * one; the directories themselves stay.
 */
package com.garbenor.xqmuse.utils

import android.content.Context
import android.os.Environment

import java.io.File

/**
 * 清除缓存
 */
object CacheCleanUtil {

    /** 清除内部与外部缓存目录 */
    fun clearAllCache(context: Context) {
        deleteDir(context.cacheDir)
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            deleteDir(context.externalCacheDir)
        }
    }

    private fun deleteDir(dir: File?) {
        dir?.listFiles()?.forEach {
            // Children are deleted first because File.delete removes only empty directories.
            if (it.isDirectory) deleteDir(it)
            it.delete()
        }
    }
}
