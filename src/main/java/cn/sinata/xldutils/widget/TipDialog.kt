/*
 * Shows a centered prompt dialog whose message, button labels and mode come from fragment
 * arguments, with built-in defaults when any are absent. Views are looked up lazily from the
 * inflated layout. In normal mode the OK and cancel buttons notify the click callback and close
 * the dialog. In alert mode those buttons are hidden and only the alert button or close icon
 * dismisses it. The dismiss callback is driven by the mode and by whether cancel caused the
 * dismissal.
 */
package cn.sinata.xldutils.widget

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import cn.sinata.xldutils.R
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.utils.screenWidth
import cn.sinata.xldutils.visible
import org.jetbrains.anko.wrapContent

/**
 * 描述：提示
 */

class TipDialog : DialogFragment() {
    /**
     * Each lookup runs on first access and casts the result, so these views must only be used once
     * the view exists; touching one earlier throws instead of yielding null.
     */
    private val tv_cancel: TextView by lazy { view?.findViewById<View>(R.id.tv_cancel) as TextView }
    private val tv_ok: TextView by lazy { view?.findViewById<View>(R.id.tv_ok) as TextView }
    private val alert_line: View by lazy { view?.findViewById<View>(R.id.alert_line) as View }
    private val tv_alert: TextView by lazy { view?.findViewById<View>(R.id.tv_alert) as TextView }
    private val iv_close: View by lazy { view?.findViewById<View>(R.id.iv_close) as View }
    private val tv_msg: TextView by lazy { view?.findViewById<View>(R.id.tv_msg) as TextView }
    /**
     * Arguments are read once, on first access; later changes to the bundle are not seen.
     */
    private val isAlert: Boolean by lazy { arguments?.getBoolean("isAlert", false) ?: false }
    private val msg: CharSequence by lazy { arguments?.getCharSequence("msg") ?: "是否确定取消订单？" }
    private val ok: String by lazy { arguments?.getString("ok") ?: "确认" }
    private val cancel: String by lazy { arguments?.getString("cancel") ?: "关闭" }
    private var dismissCallbak: OnDismiss? = null
    /**
     * Set only by the cancel button and read in onDismiss to suppress the dismiss callback.
     */
    private var isCancelDismiss = false
    private var callback: OnClickCallback? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.dialog_tip, container, false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.FadeDialog)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The dialog takes 85% of the screen width, e.g. 1080 px gives 918 px, with height wrapped
        // to content.
        dialog?.window?.setLayout((screenWidth(this) * 0.85).toInt(), wrapContent)
        dialog?.window?.setGravity(Gravity.CENTER)
        // alert 模式下点击外部不关闭
        dialog?.setCanceledOnTouchOutside(!isAlert)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (isAlert) {
            gone(tv_cancel)
            gone(tv_ok)
            visible(tv_alert)
            visible(alert_line)
        }
        tv_msg.text = msg
        tv_ok.text = ok
        tv_cancel.text = cancel
        tv_cancel.setOnClickListener {
            callback?.onCancel()
            // The flag is set before dismiss() so that onDismiss already sees it.
            isCancelDismiss=true
            dismiss()
        }
        tv_ok.setOnClickListener {
            callback?.onOk()
            dismiss()

        }
        iv_close.setOnClickListener { dismiss() }
        tv_alert.setOnClickListener { dismiss() }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // In normal mode the callback fires after OK, the close icon or an outside touch, but not
        // after cancel. In alert mode it fires on every dismissal.
        if (!isCancelDismiss&&!isAlert) {
            dismissCallbak?.onDismiss()
        }else if (isAlert) {
            dismissCallbak?.onDismiss()
        }
    }

    fun setCallback(callback: OnClickCallback) {
        this.callback = callback
    }

    fun setDismissCallback(callback: OnDismiss) {
        this.dismissCallbak = callback
    }

    interface OnDismiss {
        fun onDismiss()
    }

    interface OnClickCallback {
        fun onCancel()
        fun onOk()
    }
}
