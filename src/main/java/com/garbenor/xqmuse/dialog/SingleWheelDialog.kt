/*
 * A bottom sheet with one wheel picker that returns the chosen string through the callback. show
 * packs an optional title and item list into arguments. initView falls back to a default title
 * when the title is missing, and to a three-item default list when the list is missing or empty,
 * then fills the wheel and preselects its first entry.
 */
package com.garbenor.xqmuse.dialog

import android.view.Gravity
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.utils.extention.clickDelay
import com.garbenor.xqmuse.utils.interfaces.StringCallback
import kotlinx.android.synthetic.main.dialog_choose_year.*

class SingleWheelDialog : BaseDialogFragment() {


    var callback: StringCallback? = null
    override fun initView() {
        tv_title.text = arguments?.getString("title") ?: "设置性别"
        iv_close.clickDelay {
            dismissAllowingStateLoss()
        }
        val list = arrayListOf<String>()
        val data = arguments?.getStringArrayList("data")
        // Fall back to the gender options when no data is passed in
        if (data.isNullOrEmpty()) {
            list.addAll(arrayListOf("男", "女", "保密"))
        } else {
            list.addAll(data)
        }
        wv_1.setItems(list)

        // Preselecting index 0 means confirming without scrolling returns the first item, for
        // example the first of the three defaults.
        wv_1.setSeletion(0)
        tv_action.setOnClickListener {
            callback?.onResult(wv_1.seletedItem)
            dismissAllowingStateLoss()
        }
    }

    override fun setContentView(): Int {
        return R.layout.dialog_choose_year
    }

    override fun setGravity(): Int {
        return Gravity.BOTTOM
    }

    companion object {
        fun show(
            fm: FragmentManager,
            title: String?,
            data: ArrayList<String>?,
            callback: StringCallback
        ) {
            val dialog = SingleWheelDialog()
            // A null title or list is stored as is, and initView treats a null list and an empty
            // list alike.
            dialog.arguments = bundleOf("title" to title, "data" to data)
            dialog.callback = callback
            dialog.show(fm, "sex")
        }


    }
}
