// Stand-in for Anko (org.jetbrains.anko.sdk27.coroutines), not served by any registry: only the members
// this app calls.
package org.jetbrains.anko.sdk27.coroutines

import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/** On each click, launches the handler as a coroutine in the context (the main thread by default). */
fun View.onClick(context: CoroutineContext = Dispatchers.Main, handler: suspend CoroutineScope.(v: View?) -> Unit) {
    setOnClickListener { v ->
        CoroutineScope(context).launch(start = CoroutineStart.DEFAULT) {
            handler(this, v)
        }
    }
}
