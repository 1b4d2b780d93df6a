// Stand-in for the OpenInstall SDK (com.fm.openinstall), not served by any registry: only the members
// this app calls.
package com.fm.openinstall.listener

import com.fm.openinstall.model.Error

/** Outcome of a report: a result, or an error. */
fun interface ResultCallback<T> {
    fun onResult(result: T?, error: Error?)
}
