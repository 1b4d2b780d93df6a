/*
 * Shows a centred, frameless notice with a message, a time text and an OK button that closes it.
 * The companion show() is the entry point: it packs the message and time into arguments and shows
 * the fragment under the tag "notice". The window is sized to 85% of the screen width with
 * wrap-content height, and touches outside do not cancel it.
 */
package com.garbenor.xqmuse.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import cn.sinata.xldutils.utils.screenWidth
import cn.sinata.xldutils.utils.showAllowingStateLoss
import com.garbenor.xqmuse.R
import org.jetbrains.anko.find
import org.jetbrains.anko.wrapContent

class NoticeDialog: DialogFragment() {

    /**
     * The value is read as a CharSequence, so a String from show() works as well as styled text.
     * Without arguments, both values are null and the text views stay empty.
     */
    private val msg by lazy { arguments?.getCharSequence("msg") }
    private val time by lazy { arguments?.getString("time") }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_notice, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.FadeDialog)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        dialog?.window?.setLayout((0.85 * screenWidth()).toInt(), wrapContent)
        dialog?.window?.setGravity(Gravity.CENTER)
        dialog?.setCanceledOnTouchOutside(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().find<TextView>(R.id.tv_content).text = msg
        requireView().find<TextView>(R.id.tv_time).text = time

        requireView().find<TextView>(R.id.tv_ok).setOnClickListener {
            // Dismissing while allowing state loss means a tap that arrives after the host has
            // saved its state does not throw.
            dismissAllowingStateLoss()
        }
    }

    companion object {
        fun show(fm: FragmentManager, msg: String, time: String) {
            val dialog = NoticeDialog()
            dialog.arguments = bundleOf("msg" to msg, "time" to time)

            dialog.showAllowingStateLoss(fm, "notice")
        }
    }
}
