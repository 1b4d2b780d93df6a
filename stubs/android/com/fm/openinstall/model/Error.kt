// Stand-in for the OpenInstall SDK (com.fm.openinstall), not served by any registry: only the members
// this app calls (the app names the type only).
package com.fm.openinstall.model

/** An error handed to a ResultCallback. */
class Error
