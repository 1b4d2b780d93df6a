/*
 * A zero-argument function used as an action. Each call requests rule content with
 * HttpManager.getH5(5) and, on success, shows it in a BuyRuleDialog whose result drives the
 * cb_rule checkbox. The checkbox is checked only when the dialog reports "ok"; any other string
 * unchecks it. Errors follow the session handling shared with the other subscribers, and the
 * activity's loading dialog is dismissed after both outcomes.
 */
package com.garbenor.xqmuse.ui.course

import android.widget.CheckBox
import androidx.core.os.bundleOf
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.showAllowingStateLoss
import com.garbenor.xqmuse.MainActivity
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.dialog.BuyRuleDialog
import com.garbenor.xqmuse.network.HttpManager
import com.garbenor.xqmuse.network.entity.H5Bean
import com.garbenor.xqmuse.utils.interfaces.StringCallback
import org.jetbrains.anko.find
import org.jetbrains.anko.startActivity

class BuyRuleAction(val activity: BuyCourseActivity) : () -> Unit {
    override fun invoke() {
        requestRule()
    }

    private fun requestRule() {
        HttpManager.getH5(5)
                .defaultScheduler()
                .subscribe(object : ResultDataSubscriber<H5Bean>(activity) {
                    override fun onSuccess(msg: String?, data: H5Bean?) {
                        val dialog = BuyRuleDialog()
                        // A null response puts a null "rule" argument into the dialog's bundle.
                        dialog.arguments = bundleOf("rule" to data?.content)
                        dialog.callback = object : StringCallback {
                            override fun onResult(rst: String) {
                                activity.find<CheckBox>(R.id.cb_rule).isChecked = (rst == "ok")
                            }
                        }
                        dialog.showAllowingStateLoss(activity.supportFragmentManager, "rule")
                        activity.dismissDialog()
                    }

                    override fun isShowToast(): Boolean = true

                    override fun onError(code: Int, msg: String) {
                        // Codes 700, 401 and 501 clear token and userId and send the user to
                        // MainActivity with isShowLogin=true; all other codes go to the base
                        // handler.
                        if (code != 700 && code != 401 && code != 501) {
                            super.onError(code, msg)
                        } else {
                            SPUtils.instance().remove("token").remove("userId").apply()
                            activity.startActivity<MainActivity>("isShowLogin" to true)
                        }
                        activity.dismissDialog()
                    }
                })
    }
}
