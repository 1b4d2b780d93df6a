// Stand-in for EasyFloat (com.lzf.easyfloat), not served by any registry: only the members this app calls.
package com.lzf.easyfloat.interfaces

import android.view.MotionEvent
import android.view.View

/** Callbacks of a shown float, registered through its Builder. */
class FloatCallbacks {
    internal var touchEventAction: ((View, MotionEvent) -> Unit)? = null

    inner class Builder {
        /** Called with the float's view for every touch event on it. */
        fun touchEvent(action: (View, MotionEvent) -> Unit) {
            touchEventAction = action
        }
    }
}
