/*
 * Copies an input stream to the file at the given path in 4096-byte chunks and returns whether the
 * copy finished.
 */
package cn.sinata.xldutils.utils

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

object FileUtils {
    fun writeToDisk(inputStream: InputStream?, path: String): Boolean {
        var os: OutputStream? = null
        try {
            val file = File(path)
            try {
                val data = ByteArray(4096)
                var count: Int
                os = FileOutputStream(file)
                // A null stream throws here, and neither catch handles that, so it reaches the
                // caller.
                count = inputStream!!.read(data)
                while (count != -1) {
                    os.write(data, 0, count)
                    count = inputStream.read(data)
                }
                os.flush()
                return true
            } catch (e: IOException) {
                // A read or write failure returns false, and the finally block still closes both
                // streams.
                return false
            } finally {
                inputStream?.close()
                os?.close()
            }
        } catch (e: IOException) {
        }
        return false
    }
}
