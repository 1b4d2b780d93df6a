// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2), not served by any registry: the headless
// fragment that asks for the permissions on RxPermissions' behalf.
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import androidx.fragment.app.Fragment
import io.reactivex.Observable
import io.reactivex.subjects.AsyncSubject

/** Asks the system for permissions and hands each answer to the request that asked for it. */
class RxPermissionsFragment : Fragment() {

    private val pending = HashMap<Int, AsyncSubject<Boolean>>()
    private var nextRequestCode = 1

    /** Emits true when every permission is granted; an AsyncSubject keeps the answer for a late subscriber. */
    fun request(permissions: Array<String>): Observable<Boolean> {
        val subject = AsyncSubject.create<Boolean>()
        val requestCode = nextRequestCode++
        pending[requestCode] = subject
        @Suppress("DEPRECATION")
        requestPermissions(permissions, requestCode)
        return subject
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        @Suppress("DEPRECATION")
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val subject = pending.remove(requestCode) ?: return
        subject.onNext(grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED })
        subject.onComplete()
    }
}
