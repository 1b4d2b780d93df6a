/*
 * Shows a centered prompt whose texts and mode come from the arguments bundle built by the
 * companion show, while the click callback is set on the instance afterwards. onCreateView
 * inflates the layout, onViewCreated fills in the texts and wires the clicks, and
 * onActivityCreated sizes the window. The OK and cancel handlers call the click callback before
 * dismissing. The cancel handler also sets isCancelDismiss so that onDismiss can decide whether
 * the dismiss callback fires. In alert mode the two buttons are hidden and a single tv_alert,
 * which only dismisses, takes their place.
 */
package com.garbenor.xqmuse.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.visible
import cn.sinata.xldutils.utils.SpanBuilder
import cn.sinata.xldutils.utils.screenWidth
import cn.sinata.xldutils.utils.showAllowingStateLoss
import com.garbenor.xqmuse.R
import org.jetbrains.anko.wrapContent

class TipDialog : DialogFragment() {

    /**
     * Each lazy value reads its argument once, on first use, and falls back to the default after
     * the elvis when the bundle or key is missing, so arguments must be set before the view is
     * built.
     */
    private val isAlert by lazy { arguments?.getBoolean("isAlert") ?: false }
    private val title by lazy { arguments?.getString("title") ?: "提示" }
    private val msg by lazy { arguments?.getString("msg") ?: "" }
    private val ok by lazy { arguments?.getString("ok") ?: "确认" }
    private val cancel by lazy { arguments?.getString("cancel") ?: "关闭" }
    /**
     * Kept only in a field, not in arguments, so a dialog that the FragmentManager recreates has
     * no callback and its buttons just dismiss.
     */
    private var callback: OnClickCallback? = null

    interface OnClickCallback {
        fun onOk()
        fun onCancel()
    }

    interface OnDismiss {
        fun onDismiss()
    }

    private var dismissCallbak: OnDismiss? = null
    /**
     * Set only by the cancel button; onDismiss reads it to skip the dismiss callback.
     */
    private var isCancelDismiss = false
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_tip, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.FadeDialog)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Width is 85% of the screen width, truncated to an int: 1080 px gives 918.
        dialog?.window?.setLayout((screenWidth() * 0.85).toInt(), wrapContent)
        dialog?.window?.setGravity(Gravity.CENTER)
        // Touching outside dismisses only non-alert dialogs.
        dialog?.setCanceledOnTouchOutside(!isAlert)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (isAlert) {
            //提示
            view.findViewById<TextView>(R.id.tv_cancel).gone()
            view.findViewById<TextView>(R.id.tv_ok).gone()
            view.findViewById<TextView>(R.id.tv_alert).visible()
        }
        // Messages containing this phrase have the range from index 6 to msg.length - 2 colored
        // with colorPrimary, so a 20-character message gets the range 6 to 18.
        if (msg.contains("确认绑定用户")) {
            view.findViewById<TextView>(R.id.tv_msg).text = SpanBuilder(msg).color(requireContext(), 6, msg.length - 2, R.color.colorPrimary).build()
        } else view.findViewById<TextView>(R.id.tv_msg).text = msg
        view.findViewById<TextView>(R.id.tv_title).text = title
        view.findViewById<TextView>(R.id.tv_ok).text = ok
        view.findViewById<TextView>(R.id.tv_cancel).text = cancel
        // onCancel runs first, then the flag is set so that onDismiss skips the dismiss callback.
        view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            callback?.onCancel()
            isCancelDismiss = true
            dismiss()
        }
        // OK leaves isCancelDismiss false, so the dismiss callback still fires after onOk.
        view.findViewById<TextView>(R.id.tv_ok).setOnClickListener {
            callback?.onOk()
            dismiss()
        }
        // The close icon and tv_alert dismiss without any click callback; onDismiss still runs for
        // them.
        view.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }
        view.findViewById<TextView>(R.id.tv_alert).setOnClickListener {
            dismiss()
        }

    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // 如果是取消不实现取消回调,或者是提示弹窗的话,实现取消回调
        if (!isCancelDismiss && !isAlert)
            dismissCallbak?.onDismiss()
        else {
            if (isAlert) dismissCallbak?.onDismiss()
        }
    }

    fun setCallback(callback: OnClickCallback) {
        this.callback = callback
    }

    fun setDismissCallback(callback: OnDismiss) {
        this.dismissCallbak = callback
    }

    companion object {
        /**
         * @param fm
         * @param msg 信息
         * @param callback 回调
         * @param ok 确认
         * @param cancel 取消
         */
        fun show(fm: FragmentManager, msg: String?, callback: OnClickCallback, ok: String = "确认", cancel: String = "关闭", isAlert: Boolean = false, title: String = "提示") {
            // The bundle is set before showing so the lazy fields can read it; a null msg becomes
            // an empty string through the elvis in msg.
            val st = TipDialog()
            st.arguments = bundleOf("msg" to msg, "ok" to ok, "cancel" to cancel, "isAlert" to isAlert, "title" to title)
            st.setCallback(callback)
            st.showAllowingStateLoss(fm, "tip")
        }
    }
}
