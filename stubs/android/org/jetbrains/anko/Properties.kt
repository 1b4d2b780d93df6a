// Stand-in for Anko (org.jetbrains.anko), not served by any registry: only the members this app calls.
// Write-only view properties: reading one throws, as none of them can be read back from the view.
package org.jetbrains.anko

import android.view.View
import android.widget.ImageView
import android.widget.TextView

private fun noGetter(): Nothing = throw UnsupportedOperationException("Property does not have a getter")

var View.backgroundColor: Int
    get() = noGetter()
    set(value) = setBackgroundColor(value)

var View.backgroundResource: Int
    get() = noGetter()
    set(value) = setBackgroundResource(value)

var View.backgroundColorResource: Int
    get() = noGetter()
    set(value) = setBackgroundColor(context.resources.getColor(value, context.theme))

var ImageView.imageResource: Int
    get() = noGetter()
    set(value) = setImageResource(value)

var TextView.textColorResource: Int
    get() = noGetter()
    set(value) = setTextColor(context.resources.getColor(value, context.theme))
