/*
 * Base for the app's dialogs: subclasses supply the layout, gravity and view setup, and the base
 * applies style, size and placement. onCreate picks the style from the gravity, onCreateView
 * inflates the layout, onViewCreated calls initView, and onActivityCreated sizes and positions the
 * window.
 */
package com.garbenor.xqmuse.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import cn.sinata.xldutils.utils.screenWidth
import com.garbenor.xqmuse.R
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent

/**
 * 弹框基类: 子类给出布局、位置，在 initView 里绑定控件
 */
abstract class BaseDialogFragment : DialogFragment() {

    open var canceledOnTouchOutside: Boolean = true

    abstract fun setContentView(): Int

    abstract fun setGravity(): Int

    abstract fun initView()

    open fun heightMatch(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bottom dialogs get R.style.Dialog and every other gravity gets R.style.FadeDialog.
        setStyle(DialogFragment.STYLE_NO_FRAME, if (setGravity() == Gravity.BOTTOM) R.style.Dialog else R.style.FadeDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(setContentView(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Centered dialogs take 85% of screen width, e.g. 1080 px gives 918; other gravities fill
        // the width.
        val width = if (setGravity() == Gravity.CENTER) (screenWidth() * 0.85).toInt() else matchParent
        dialog?.window?.setLayout(width, if (heightMatch()) matchParent else wrapContent)
        dialog?.window?.setGravity(setGravity())
        // Read only here, so a subclass must set canceledOnTouchOutside before this callback.
        dialog?.setCanceledOnTouchOutside(canceledOnTouchOutside)
    }
}
