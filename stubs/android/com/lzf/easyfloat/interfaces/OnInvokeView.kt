// Stand-in for EasyFloat (com.lzf.easyfloat), not served by any registry: only the members this app calls.
package com.lzf.easyfloat.interfaces

import android.view.View

/** Receives the float's inflated layout once it is shown, to set it up. */
interface OnInvokeView {
    fun invoke(view: View)
}
