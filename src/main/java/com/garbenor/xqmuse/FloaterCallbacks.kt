/*
 * Sets up the floating-window callbacks with a touch handler that evaluates each event's action.
 */
package com.garbenor.xqmuse

import com.lzf.easyfloat.interfaces.FloatCallbacks

object FloaterCallbacks : (FloatCallbacks.Builder) -> Unit {
    override fun invoke(builder: FloatCallbacks.Builder) {
        builder.touchEvent { view, event ->
            event.action
        }
    }
}
