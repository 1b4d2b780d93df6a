// Stand-in for Anko (org.jetbrains.anko.support.v4), not served by any registry: only the members this
// app calls, on androidx fragments.
package org.jetbrains.anko.support.v4

import android.app.Activity
import android.widget.Toast
import androidx.fragment.app.Fragment
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.toast as contextToast

/** Starts activity T from the fragment's activity with the pairs as intent extras. */
inline fun <reified T : Activity> Fragment.startActivity(vararg params: Pair<String, Any?>) =
    AnkoInternals.internalStartActivity(requireActivity(), T::class.java, params)

/** Shows a short toast with the message. */
fun Fragment.toast(message: CharSequence): Toast = requireActivity().contextToast(message)
