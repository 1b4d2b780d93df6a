// Stand-in for Luban (top.zibin.luban), not served by any registry: only the members this app calls.
package top.zibin.luban

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import java.io.File
import java.io.FileOutputStream

/**
 * Image compression: each loaded image is decoded with a power-of-two sample size that brings its
 * longer side to at most MAX_SIDE pixels and written as a JPEG of quality JPEG_QUALITY into the target
 * directory. Images of at most ignoreBy KB, images the filter turns down and files that do not decode
 * as images are handed back unchanged.
 */
object Luban {

    private const val MAX_SIDE = 1280
    private const val JPEG_QUALITY = 60

    @JvmStatic
    fun with(context: Context): Builder = Builder(context)

    class Builder internal constructor(private val context: Context) {
        private val files = ArrayList<File>()
        private var ignoreSizeKb = 100
        private var targetDir: String? = null
        private var predicate: CompressionPredicate? = null
        private var listener: OnCompressListener? = null

        fun load(file: File): Builder = apply { files.add(file) }

        /** Images of at most this many KB are not compressed. */
        fun ignoreBy(size: Int): Builder = apply { ignoreSizeKb = size }

        fun setTargetDir(dir: String?): Builder = apply { targetDir = dir }

        fun filter(predicate: CompressionPredicate): Builder = apply { this.predicate = predicate }

        fun setCompressListener(listener: OnCompressListener): Builder = apply { this.listener = listener }

        /** Calls onStart, then compresses on a worker thread and reports each file on the main thread. */
        fun launch() {
            val listener = listener
            val main = Handler(Looper.getMainLooper())
            listener?.onStart()
            val work = ArrayList(files)
            Thread {
                for (file in work) {
                    try {
                        val result = compress(file)
                        main.post { listener?.onSuccess(result) }
                    } catch (e: Throwable) {
                        main.post { listener?.onError(e) }
                    }
                }
            }.start()
        }

        private fun compress(file: File): File {
            if (predicate?.apply(file.absolutePath) == false) {
                return file
            }
            if (file.length() <= ignoreSizeKb * 1024L) {
                return file
            }
            val bounds = BitmapFactory.Options()
            bounds.inJustDecodeBounds = true
            BitmapFactory.decodeFile(file.absolutePath, bounds)
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                return file
            }
            var sample = 1
            while (maxOf(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) {
                sample *= 2
            }
            val options = BitmapFactory.Options()
            options.inSampleSize = sample
            val bitmap = BitmapFactory.decodeFile(file.absolutePath, options) ?: return file
            val dir = targetDir?.let { File(it) } ?: File(context.cacheDir, "luban_disk_cache")
            if (!dir.exists()) {
                dir.mkdirs()
            }
            val out = File(dir, "${System.currentTimeMillis()}${(Math.random() * 1000).toInt()}.jpg")
            FileOutputStream(out).use { bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, it) }
            bitmap.recycle()
            return out
        }
    }
}
