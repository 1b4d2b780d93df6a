// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2), not served by any registry: only the members
// this app calls.
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable

/**
 * Asks the activity for runtime permissions. request() emits one Boolean, true when every permission
 * is granted: at once when they already are, otherwise once the user has answered the system dialog,
 * which a headless fragment added to the activity asks for.
 */
class RxPermissions(private val activity: FragmentActivity) {

    fun isGranted(permission: String): Boolean =
        ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED

    fun request(vararg permissions: String): Observable<Boolean> = Observable.defer {
        if (permissions.all { isGranted(it) }) {
            Observable.just(true)
        } else {
            fragment().request(arrayOf(*permissions))
        }
    }

    private fun fragment(): RxPermissionsFragment {
        val manager = activity.supportFragmentManager
        val found = manager.findFragmentByTag(FRAGMENT_TAG) as RxPermissionsFragment?
        if (found != null) {
            return found
        }
        val fragment = RxPermissionsFragment()
        manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitNow()
        return fragment
    }

    private companion object {
        const val FRAGMENT_TAG = "RxPermissions"
    }
}
