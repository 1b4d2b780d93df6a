// Stand-in for Luban (top.zibin.luban), not served by any registry: only the members this app calls.
package top.zibin.luban

import java.io.File

/** Progress of Luban.Builder.launch(), reported on the main thread (onStart on the caller's). */
interface OnCompressListener {
    fun onStart()
    fun onSuccess(file: File)
    fun onError(e: Throwable?)
}
