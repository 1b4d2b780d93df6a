/*
 * Shows a frameless dialog pinned to the bottom of the screen, where a year wheel and a month
 * wheel pick a year-month that is sent to a caller as text. The year wheel offers the current year
 * and the three before it, and the month wheel stops at the current month whenever the newest year
 * is selected. Moving the year wheel rebuilds the month wheel, and tapping the action view passes
 * the chosen pair to the callback and closes. The years and months lists hold the wheels' current
 * contents, so setYear must run before setMonth.
 */
package com.garbenor.xqmuse.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import cn.sinata.xldutils.view.WheelView
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.utils.interfaces.StringCallback
import java.util.Calendar
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent

class ChooseMonthDialog : DialogFragment() {

    private val years = arrayListOf<Int>()
    private val months = arrayListOf<Int>()
    private var callback: StringCallback? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_month, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.Dialog)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.window?.setLayout(matchParent, wrapContent)
        dialog?.window?.setGravity(Gravity.BOTTOM)
        dialog?.setCanceledOnTouchOutside(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setYear()
        // Passing true selects the newest month only on first display; later year changes reset
        // the month to the first entry.
        setMonth(true)
        requireView().findViewById<WheelView>(R.id.wv_1).setOnWheelViewListener { _, _ ->
            setMonth(false)
        }
        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener { dismiss() }
        requireView().findViewById<TextView>(R.id.tv_action).setOnClickListener {
            // The text joins both selected items with the 年 and 月 suffixes, so the month keeps its
            // two-digit padding, e.g. "03"; with no callback set, the tap only dismisses.
            callback?.onResult("${requireView().findViewById<WheelView>(R.id.wv_1).seletedItem}年${requireView().findViewById<WheelView>(
                R.id.wv_2).seletedItem}月")
            dismiss()
        }
    }

    private fun setYear() {
        val year = Calendar.getInstance().get(Calendar.YEAR)
        // For current year Y this adds Y-3 through Y, four entries, and the last one is selected
        // below.
        years.addAll((year - 3..year).toList())
        requireView().findViewById<WheelView>(R.id.wv_1).setItems(years.map { it.toString() })
        requireView().findViewById<WheelView>(R.id.wv_1).setSeletion(years.lastIndex)
    }

    private fun setMonth(isFirst: Boolean) {
        // Calendar.MONTH is zero-based, so in March it gives 2 and month becomes 3.
        val month = Calendar.getInstance().get(Calendar.MONTH) + 1
        // Any year other than the last index allows all 12 months; the current year is capped,
        // e.g. 01 to 03 in March.
        val lastMonth = if (requireView().findViewById<WheelView>(R.id.wv_1).seletedIndex != years.lastIndex) {
            12
        } else {
            month
        }
        // Clearing first keeps the list from growing each time the year wheel moves.
        months.clear()
        months.addAll((1..lastMonth).toList())
        requireView().findViewById<WheelView>(R.id.wv_2).setItems(months.map { String.format("%02d", it) })
        requireView().findViewById<WheelView>(R.id.wv_2).setSeletion(if (isFirst) months.lastIndex else 0)
    }

    fun setCallback(callback: StringCallback) {
        this.callback = callback
    }

}
