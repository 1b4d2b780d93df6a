// Stand-in for EasyFloat (com.lzf.easyfloat), not served by any registry: only what this app calls.
// EasyFloat.with(activity).setTag(tag).setLayout(layoutId, invokeView).setGravity(gravity, x, y)
//     .registerCallbacks { touchEvent { view, event -> } }.show()
// shows a float over that activity; EasyFloat.dismiss(tag) removes it.
package com.lzf.easyfloat

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.lzf.easyfloat.interfaces.FloatCallbacks
import com.lzf.easyfloat.interfaces.OnInvokeView
import java.lang.ref.WeakReference

/**
 * A float inside one activity: the layout is inflated into the activity's decor view (a FrameLayout)
 * on top of the content, placed by the gravity (else by the layout's own layout_gravity) and moved by
 * the offsets in pixels. One float per tag: showing another with the same tag replaces it.
 */
class EasyFloat private constructor(private val activity: Activity) {
    private var tag = DEFAULT_TAG
    private var layoutId = 0
    private var invokeView: OnInvokeView? = null
    private var gravity: Int? = null
    private var offsetX = 0
    private var offsetY = 0
    private val callbacks = FloatCallbacks()

    companion object {
        private const val DEFAULT_TAG = "default"
        private val shown = HashMap<String, WeakReference<View>>()

        @JvmStatic
        fun with(activity: Activity): EasyFloat = EasyFloat(activity)

        /** Removes the float shown under the tag, if any. */
        @JvmStatic
        fun dismiss(tag: String) {
            val view = shown.remove(tag)?.get() ?: return
            (view.parent as? ViewGroup)?.removeView(view)
        }
    }

    fun setTag(tag: String): EasyFloat = apply { this.tag = tag }

    /** The float's layout; invokeView gets the inflated view to set it up. */
    fun setLayout(layoutId: Int, invokeView: OnInvokeView? = null): EasyFloat = apply {
        this.layoutId = layoutId
        this.invokeView = invokeView
    }

    fun setGravity(gravity: Int, offsetX: Int = 0, offsetY: Int = 0): EasyFloat = apply {
        this.gravity = gravity
        this.offsetX = offsetX
        this.offsetY = offsetY
    }

    fun registerCallbacks(builder: FloatCallbacks.Builder.() -> Unit): EasyFloat = apply {
        callbacks.Builder().builder()
    }

    /** Inflates the layout, adds it on top of the activity's decor view and hands it to invokeView. */
    fun show() {
        dismiss(tag)
        val decor = activity.window.decorView as ViewGroup
        val view = LayoutInflater.from(activity).inflate(layoutId, decor, false)
        gravity?.let { (view.layoutParams as? FrameLayout.LayoutParams)?.gravity = it }
        view.translationX = offsetX.toFloat()
        view.translationY = offsetY.toFloat()
        val touch = callbacks.touchEventAction
        if (touch != null) {
            view.setOnTouchListener { v, event ->
                touch(v, event)
                false
            }
        }
        decor.addView(view)
        shown[tag] = WeakReference(view)
        invokeView?.invoke(view)
    }
}
