// Stand-in for the OpenInstall SDK (com.fm.openinstall), not served by any registry: only the members
// this app calls.
package com.fm.openinstall.listener

import com.fm.openinstall.model.AppData

/** Receives the install data asked for by OpenInstall.getInstall. */
abstract class AppInstallAdapter {
    abstract fun onInstall(appData: AppData)
}
