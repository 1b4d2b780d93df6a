// Stand-in for Anko (org.jetbrains.anko), not served by any registry: only the members this app calls.
// Anko itself has none of these three functions (they are the JVM names of its property setters);
// the app imports them, so they are declared here, in their own file to keep the JVM names apart.
package org.jetbrains.anko

import android.view.View
import android.widget.TextView

/** Sets the text colour from a colour resource. */
fun TextView.setTextColorResource(id: Int) = setTextColor(context.resources.getColor(id, context.theme))

/** Sets the background colour from a colour resource. */
fun View.setBackgroundColorResource(id: Int) = setBackgroundColor(context.resources.getColor(id, context.theme))

/** Only makes the import resolve: calls reach the View member of the same name. */
@Suppress("EXTENSION_SHADOWED_BY_MEMBER")
fun View.setBackgroundResource(id: Int) = setBackgroundResource(id)
