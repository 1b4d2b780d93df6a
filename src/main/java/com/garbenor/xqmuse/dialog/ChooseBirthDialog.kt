/*
 * A bottom-sheet date picker with year, month and day wheels, limited to dates no later than
 * today. The optional "data" argument, read as year-month-day, sets the starting selection;
 * without it the latest allowed date is preselected. The wheels are filled in the order year,
 * month, day, because each one reads the selections of the wheels before it, and the year and
 * month listeners rebuild the later wheels the same way. Confirming passes the joined selection to
 * the callback.
 */
package com.garbenor.xqmuse.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.view.WheelView
import com.garbenor.xqmuse.R
import java.util.Calendar
import org.jetbrains.anko.find
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent

class ChooseBirthDialog : DialogFragment() {
    /**
     * Expected as "yyyy-MM-dd". Its day part is matched as text against zero-padded entries, so it
     * must have two digits.
     */
    private val data by lazy { arguments?.getString("data") }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_birth_day, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set in onCreate so it applies when the dialog is built.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Dialog)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.window?.setLayout(matchParent, wrapContent)

        dialog?.window?.setGravity(Gravity.BOTTOM)
        dialog?.setCanceledOnTouchOutside(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The shared layout holds five wheels, and only the first three are used here.
        view.find<WheelView>(R.id.wv_4).gone()
        view.find<WheelView>(R.id.wv_5).gone()


        setYear(true)

        setMonth(true)

        setDay(true)


        view.find<WheelView>(R.id.wv_1).setOnWheelViewListener { _, _ ->
            setMonth()
            setDay()
        }

        view.find<WheelView>(R.id.wv_2).setOnWheelViewListener { _, _ ->
            setDay()
        }
        view.find<TextView>(R.id.iv_close).setOnClickListener { dismiss() }
        view.find<TextView>(R.id.tv_action).setOnClickListener {
            // Month and day items are zero-padded, so 1990, 3 and 7 give "1990-03-07".
            callback?.onOk("${view.find<WheelView>(R.id.wv_1).seletedItem}-${view.find<WheelView>(R.id.wv_2).seletedItem}-${view.find<WheelView>(R.id.wv_3).seletedItem}")

            dismiss()
        }
    }

    /**
     * Holds every year from 1960 up to the current year, so its last index is this year.
     */
    private val years = arrayListOf<Int>()

    /**
     * view!! needs the layout to exist already, which is true from onViewCreated on.
     */
    private fun setYear(isFirst: Boolean = false) {
        val c = Calendar.getInstance()
        val curYear = c.get(Calendar.YEAR)
        years.addAll((1960..curYear))
        view!!.find<WheelView>(R.id.wv_1).setItems(years.map { "${it}" })
        if (!isFirst || data.isNullOrEmpty()) {
            view!!.find<WheelView>(R.id.wv_1).setSeletion(years.lastIndex)

        } else {
            view!!.find<WheelView>(R.id.wv_1).setSeletion(years.indexOf(data!!.split("-")[0].toInt()))
        }
    }

    private val months = arrayListOf<Int>()

    private fun setMonth(isFirst: Boolean = false) {
        val month = Calendar.getInstance().get(Calendar.MONTH) + 1
        // Only the current year is capped at the current month. In May it offers 01 to 05; other
        // years offer 01 to 12.
        val maxLimit = if (view!!.find<WheelView>(R.id.wv_1).seletedIndex == years.lastIndex) month else 12
        months.clear()
        months.addAll((1..maxLimit))
        val m = months.map { String.format("%02d", it) }

        view!!.find<WheelView>(R.id.wv_2).setItems(m)
        // after a year change the month wheel jumps back to the first entry
        view!!.find<WheelView>(R.id.wv_2).setSeletion(if (!isFirst) {
            0
        } else if (data==null||data!!.isEmpty()) {
            m.lastIndex
        } else {
            months.indexOf(data!!.split("-")[1].toInt())
        })
    }

    private fun setDay(isFirst: Boolean = false) {
        val c = Calendar.getInstance()
        c.set(Calendar.YEAR, years[view!!.find<WheelView>(R.id.wv_1).seletedIndex])
        // Month items are two-digit strings, so the first two characters give the number, shifted
        // down to Calendar's zero-based month.
        c.set(Calendar.MONTH, view!!.find<WheelView>(R.id.wv_2).seletedItem!!.substring(0, 2).toInt() - 1)
        val maxDayOfMonth = c.getActualMaximum(Calendar.DAY_OF_MONTH)
        val dd = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)

        // For the current year and month the list ends at today, so on the 15th it offers 01 to
        // 15.
        val maxDay = if (view!!.find<WheelView>(R.id.wv_1).seletedIndex == years.lastIndex && view!!.find<WheelView>(R.id.wv_2).seletedIndex == months.lastIndex) dd else maxDayOfMonth

        val d = (1..maxDay).map { String.format("%02d", it) }
        view!!.find<WheelView>(R.id.wv_3).setItems(d)
        // after a year or month change the day wheel jumps back to the first entry
        view!!.find<WheelView>(R.id.wv_3).setSeletion(if (!isFirst) {
            0
        } else if (data==null||data!!.isEmpty()) {
            d.lastIndex
        } else {
            d.indexOf(data!!.split("-")[2])
        })
    }

    /**
     * Without setCallback, confirming only dismisses.
     */
    private var callback: Callback? = null
    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    interface Callback {
        fun onOk(res: String)
    }
}
