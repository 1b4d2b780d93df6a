// Stand-in for Anko (org.jetbrains.anko), not served by any registry: only the members this app calls.
package org.jetbrains.anko

import android.content.Context

/** dp to pixels. */
fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()
