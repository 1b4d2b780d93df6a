/*
 * Centered dialog that shows the rule HTML from its arguments in a WebView under a title, and
 * reports the user's choice through callback before dismissing.
 */
package com.garbenor.xqmuse.dialog

import android.view.Gravity
import android.webkit.WebView
import android.widget.TextView
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.utils.interfaces.StringCallback

/**
 * 购买/会员协议弹框: 参数 rule 为协议内容(html)，title 可选；同意回调 "ok"，不同意回调 ""
 */
class BuyRuleDialog : BaseDialogFragment() {

    /**
     * When callback is null the choice is dropped, but the dialog still closes.
     */
    var callback: StringCallback? = null

    /**
     * Missing arguments leave an empty body rather than failing.
     */
    private val rule by lazy { arguments?.getString("rule") ?: "" }
    private val title by lazy { arguments?.getString("title") ?: "购买须知" }

    override fun setContentView() = R.layout.dialog_buy_rule

    override fun setGravity() = Gravity.CENTER

    override fun initView() {
        requireView().findViewById<TextView>(R.id.tv_title).text = title
        // The rule is wrapped in a page with a device-width viewport and CSS capping images and
        // body at 100% width, so wide content scales down to fit the dialog.
        requireView().findViewById<WebView>(R.id.webView).loadDataWithBaseURL(
            null,
            "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=0.5, maximum-scale=2.0, user-scalable=yes\" /><style>img{max-width:100% !important;height:auto !important;}</style><style>body{max-width:100% !important;}</style></head><body>$rule",
            "text/html",
            "utf-8",
            null
        )
        requireView().findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            callback?.onResult("")
            // dismissAllowingStateLoss lets the close go through even after the host's state has
            // been saved.
            dismissAllowingStateLoss()
        }
        requireView().findViewById<TextView>(R.id.tv_ok).setOnClickListener {
            callback?.onResult("ok")
            dismissAllowingStateLoss()
        }
    }
}
