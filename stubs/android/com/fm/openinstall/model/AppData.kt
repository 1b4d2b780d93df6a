// Stand-in for the OpenInstall SDK (com.fm.openinstall), not served by any registry: only the members
// this app calls.
package com.fm.openinstall.model

/** Install data: the JSON parameters of the link the app was installed from ("" when none). */
class AppData(val data: String)
