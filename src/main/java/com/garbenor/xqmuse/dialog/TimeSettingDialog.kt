/*
 * A bottom sheet for choosing a number of minutes, either from preset radio buttons or from a
 * custom field with plus and minus buttons, and returning it as a string. The radio listener keeps
 * time in step with the checked preset and highlights the custom labels when none is checked. Any
 * edit to the field clears the radio group, so the confirm handler reads whichever source is
 * active.
 */
package com.garbenor.xqmuse.dialog

import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.utils.interfaces.StringCallback
import kotlinx.android.synthetic.main.dialog_time_setting.*
import org.jetbrains.anko.textColorResource

/**
 *
 * @Description:  选择时间弹框
 */
class TimeSettingDialog : BaseDialogFragment() {
    var time: Int = 5
    var callback: StringCallback? = null
    override fun initView() {
        rg_time.setOnCheckedChangeListener { group, checkedId ->
            time = when (checkedId) {
                R.id.rb_0 -> 0
                R.id.rb_5 -> 5
                R.id.rb_10 -> 10
                R.id.rb_15 -> 15
                R.id.rb_30 -> 30
                R.id.rb_60 -> 60
                R.id.rb_90 -> 90
                else -> -1
            }
            if (time != -1) {
                tv_custom.textColorResource = R.color.textColor66
                tv_min.textColorResource = R.color.textColor66
            } else {
                tv_custom.textColorResource = R.color.colorPrimary
                tv_min.textColorResource = R.color.colorPrimary

            }
        }
        et_time.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Clearing the check also fires the radio listener with -1, which sets time to -1
                // and highlights the custom labels.
                rg_time.check(-1)
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        tv_jia.setOnClickListener {
            val s = et_time.text.toString()

            // Empty text counts as 0, so plus gives 1 on an empty field and 5 on "4". setText then
            // clears the radio group through the watcher.
            time = (if (s.isNullOrEmpty()) 0 else s.toInt()) + 1
            et_time.setText(time.toString())
        }
        tv_jian.setOnClickListener {
            val s = et_time.text.toString()

            time = (if (s.isNullOrEmpty()) 0 else s.toInt()) - 1
            // The clamp keeps minus from going below 0, so an empty field or "0" stays at 0.
            time = maxOf(0, time)
            et_time.setText(time.toString())

        }
        tv_action.setOnClickListener {
            // When a preset is checked, time already holds its value. Otherwise time may be -1, so
            // the typed text is parsed again, with empty text giving 0.
            if (rg_time.checkedRadioButtonId != -1) {
                callback?.onResult(time.toString())
            } else {
                val s = et_time.text.toString()

                time = if (s.isNullOrEmpty()) 0 else s.toInt()

                callback?.onResult(time.toString())
            }
            dismissAllowingStateLoss()
        }
    }

    override fun setContentView(): Int {
        return R.layout.dialog_time_setting
    }

    override fun setGravity(): Int {
        return Gravity.BOTTOM
    }
}
