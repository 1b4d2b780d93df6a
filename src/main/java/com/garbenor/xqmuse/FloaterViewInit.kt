/*
 * Layout hook for the floating window; the inflated view is left unchanged.
 */
package com.garbenor.xqmuse

import android.view.View
import com.lzf.easyfloat.interfaces.OnInvokeView

object FloaterViewInit : OnInvokeView {
    override fun invoke(view: View) {

    }

}
