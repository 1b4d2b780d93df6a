/*
 * A non-cancelable dialog styled with WindowBottomDialog, showing a close image and a confirm
 * text. The init block inflates the layout, looks up both views and wires their clicks. Each click
 * dismisses the dialog before calling back into OnDialogListener. show() sizes the window full
 * width, wrap height and centred, while onStart() makes it fullscreen with immersive sticky system
 * UI.
 */
package com.lzf.easyfloat

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

class WindowDIalog(var mcontext: Context, var mListener: OnDialogListener) : Dialog(mcontext, R.style.WindowBottomDialog) {

    /**
     * Both views stay null until initView() runs; setListener() skips any view still null.
     */
    private var img_close: ImageView? = null
    private var btn_vertical_sure: TextView? = null

    //设置界面监听事件
    fun setListener() {
        if (img_close != null) {
            img_close!!.setOnClickListener { view ->
                this@WindowDIalog.dismiss()
                if (mListener != null) {
                    mListener!!.onClickImgCancle()
                }
            }
        }
        if (btn_vertical_sure != null) {
            btn_vertical_sure!!.setOnClickListener { view ->
                this@WindowDIalog.dismiss()
                if (mListener != null) {
                    // No position is supplied from this button, so the callback always receives
                    // null.
                    mListener!!.onClickSure(null)
                }
            }
        }
    }

    interface OnDialogListener {
        fun onClickSure(position: Int?)
        fun onClickCancle()
        fun onClickImgCancle()
    }

    /**
     * The order matters: findViewById only finds views after setContentView, and setListener needs
     * the views from initView.
     */
    init {
        setContentView(R.layout.window_dialog_common)
        // The back key cannot close the dialog, so the two buttons are the ways to dismiss it
        // shown here.
        setCancelable(false)
        initView()
        setListener()

    }

    //控件初始化
    private fun initView() {
        btn_vertical_sure = findViewById(R.id.btn_vertical_sure)
        img_close = findViewById(R.id.img_close)
    }

    protected override fun onStart() {
        super.onStart()
        // onStart runs on every show, so the fullscreen flags are reapplied each time.
        window?.run {
            // 设置Window Flag
            addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            decorView?.run {
                // 设置沉浸式全屏显示
                systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
            }
        }
    }

     override fun show() {
        val window = window
        // The flag is set before super.show() so the window is added without focus.
        window?.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        window?.decorView?.setPadding(0, 0, 0, 0)
        // With no padding on the decor view, the content fills the full screen width at its own
        // height.
        window?.attributes?.height = WindowManager.LayoutParams.WRAP_CONTENT
        window?.attributes?.width = WindowManager.LayoutParams.MATCH_PARENT
        //设置背景色透明
        window?.setBackgroundDrawable(mcontext?.resources?.getDrawable(R.color.transparent))
        window?.setGravity(Gravity.CENTER)
        super.show()
        // Focus is restored once the window is on screen, so the buttons take input normally.
        window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
    }
}
