// Stand-in for Anko (org.jetbrains.anko), not served by any registry: only the members this app calls.
package org.jetbrains.anko

import android.app.Activity
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import java.io.Serializable

/** findViewById that fails when the view is missing. */
inline fun <reified T : View> View.find(id: Int): T = findViewById<T>(id) as T

/** findViewById that fails when the view is missing. */
inline fun <reified T : View> Activity.find(id: Int): T = findViewById<T>(id) as T

/** A Bundle holding the pairs. */
@Suppress("UNCHECKED_CAST")
fun bundleOf(vararg params: Pair<String, Any?>): Bundle {
    val b = Bundle()
    for ((key, value) in params) {
        when (value) {
            null -> b.putSerializable(key, null)
            is Boolean -> b.putBoolean(key, value)
            is Byte -> b.putByte(key, value)
            is Char -> b.putChar(key, value)
            is Short -> b.putShort(key, value)
            is Int -> b.putInt(key, value)
            is Long -> b.putLong(key, value)
            is Float -> b.putFloat(key, value)
            is Double -> b.putDouble(key, value)
            is String -> b.putString(key, value)
            is CharSequence -> b.putCharSequence(key, value)
            is Bundle -> b.putBundle(key, value)
            is Parcelable -> b.putParcelable(key, value)
            is ArrayList<*> -> if (value.isNotEmpty() && value.all { it is Parcelable }) {
                // A non-empty ArrayList whose items are all Parcelable is stored with
                // putParcelableArrayList here, whereas Anko has no ArrayList case and stores any
                // ArrayList as Serializable; an empty or mixed list still falls to putSerializable
                // below.
                b.putParcelableArrayList(key, value as ArrayList<Parcelable>)
            } else {
                b.putSerializable(key, value as Serializable)
            }
            is BooleanArray -> b.putBooleanArray(key, value)
            is ByteArray -> b.putByteArray(key, value)
            is CharArray -> b.putCharArray(key, value)
            is DoubleArray -> b.putDoubleArray(key, value)
            is FloatArray -> b.putFloatArray(key, value)
            is IntArray -> b.putIntArray(key, value)
            is LongArray -> b.putLongArray(key, value)
            is ShortArray -> b.putShortArray(key, value)
            is Array<*> -> when {
                value.isArrayOf<String>() -> b.putStringArray(key, value as Array<String>)
                value.isArrayOf<CharSequence>() -> b.putCharSequenceArray(key, value as Array<CharSequence>)
                value.isArrayOf<Parcelable>() -> b.putParcelableArray(key, value as Array<Parcelable>)
                else -> b.putSerializable(key, value as Serializable)
            }
            is Serializable -> b.putSerializable(key, value)
            else -> throw IllegalArgumentException("Bundle value $key has wrong type ${value.javaClass.name}")
        }
    }
    return b
}
