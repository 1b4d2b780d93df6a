/*
 * Handles the reply to a rule-text request. On success it shows the returned content in a
 * BuyRuleDialog and links the dialog's answer to the rule checkbox on the owner's screen. On
 * failure it either clears the stored session and reopens MainActivity with login shown, or passes
 * the error to the base handler. In every case the loading dialog on activity is dismissed last.
 */
package com.garbenor.xqmuse.ui.home

import android.widget.CheckBox
import androidx.core.os.bundleOf
import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.showAllowingStateLoss
import com.garbenor.xqmuse.MainActivity
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.dialog.BuyRuleDialog
import com.garbenor.xqmuse.network.entity.H5Bean
import com.garbenor.xqmuse.utils.interfaces.StringCallback
import org.jetbrains.anko.startActivity

internal class RuleSubscriber(val activity: BaseActivity, val showToast: Boolean, helper: RequestHelper, val owner: RuleRequestAction) : ResultDataSubscriber<H5Bean>(helper){
    override fun isShowToast(): Boolean = showToast

    override fun onSuccess(msg: String?, data: H5Bean?) {
        BuyRuleDialog().apply {
            // If the response has no data, the "rule" argument is null.
            arguments = bundleOf("rule" to data?.content)
            callback = (object : StringCallback {
                override fun onResult(rst: String) {
                    // The checkbox is checked only when the dialog returns exactly "ok"; any other
                    // result unchecks it.
                    owner.activity.findViewById<CheckBox>(R.id.cb_rule).isChecked = rst.contentEquals("ok")
                }
            })
        }.showAllowingStateLoss(owner.activity.supportFragmentManager, "rule")
        activity.dismissDialog()
    }
    override fun onError(code: Int, msg: String) {
        when(code) {
            // Session no longer valid: drop credentials and go back to login
            401, 501, 700 -> {
                SPUtils.instance().remove("token").remove("userId").apply()
                activity.startActivity<MainActivity>("isShowLogin" to true)
            }
            else -> {
                super.onError(code, msg)
            }
        }
        activity.dismissDialog()
    }
}
