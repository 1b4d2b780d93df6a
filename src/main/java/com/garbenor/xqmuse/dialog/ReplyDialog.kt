/*
 * A bottom-anchored reply box whose hint is the name passed to show. Pressing send on the keyboard
 * sends non-empty text to the callback and closes the dialog, while empty text only shows a toast.
 * Half a second after setup, the box takes focus and the soft keyboard is opened.
 */
package com.garbenor.xqmuse.dialog

import android.content.Context
import android.view.Gravity
import android.view.KeyEvent
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import cn.sinata.xldutils.utils.myToast
import cn.sinata.xldutils.utils.showAllowingStateLoss
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.utils.interfaces.StringCallback
import kotlinx.android.synthetic.main.dialog_reply.*

class ReplyDialog : BaseDialogFragment(){

    var callback:StringCallback? = null

    override fun setContentView(): Int = R.layout.dialog_reply

    override fun setGravity(): Int = Gravity.BOTTOM

    override fun initView() {
        // The name comes from the arguments bundle written in show.
        et_content.hint = arguments?.getString("name")


        et_content.setOnEditorActionListener { _, actionId, event ->
            val content = et_content.text.toString()
            // Keyboard actions usually arrive with a null event, which counts as ACTION_DOWN here.
            // For an Enter key event, only the down half passes, so one key press sends once
            // rather than twice.
            if ((actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_NULL) && event?.action ?: KeyEvent.ACTION_DOWN == KeyEvent.ACTION_DOWN){
                if (content.isEmpty()){
                    myToast("请输入评论内容")
                }else{
                    callback?.onResult(content)
                    dismissAllowingStateLoss()
                }
            }

            // Returning false reports the action as unhandled, so the editor's default handling
            // still runs.
            false
        }

        // The delay lets the dialog window appear before focus is requested and the keyboard is
        // shown.
        et_content.postDelayed({
            // If the fragment was detached during the delay, requireContext would throw.
            if (!isAdded) return@postDelayed
                //检索焦点
            et_content.requestFocus()
                //弹出键盘
            dialog?.window?.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
            )
            val inputManager =
                requireContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.showSoftInput(et_content, InputMethodManager.SHOW_IMPLICIT)

        }, 500)
    }

    companion object {
        fun show(fm:FragmentManager, name:String, callback: StringCallback){
            ReplyDialog().apply {
                arguments = bundleOf("name" to name)
                this.callback = callback
            }.showAllowingStateLoss(fm, "reply")
        }
    }

}
