// Stand-in for Anko (org.jetbrains.anko), not served by any registry: only the members this app calls.
package org.jetbrains.anko

/** Marker implemented by BaseActivity; the app never logs through it. */
interface AnkoLogger
