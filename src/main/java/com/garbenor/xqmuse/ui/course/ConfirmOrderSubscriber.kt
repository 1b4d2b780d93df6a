/*
 * Receives the confirmed course order and opens BuyCourseActivity with it, passing isSend and the
 * order as "data". When isSend is true, a SendConfirmDialog shows generalPrice, or "0.0" if data
 * or the price is null, and the purchase screen opens only when the dialog's callback fires.
 * Otherwise it starts at once for a result with request code 1. Errors use the shared session
 * handling.
 */
package com.garbenor.xqmuse.ui.course

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.garbenor.xqmuse.MainActivity
import com.garbenor.xqmuse.dialog.SendConfirmDialog
import com.garbenor.xqmuse.network.entity.ConfirmOrder
import com.garbenor.xqmuse.utils.interfaces.StringCallback
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class ConfirmOrderSubscriber(private val activity: BaseActivity, private val showToast: Boolean, helper: RequestHelper,
                                              private val courseDetailActivity: CourseDetailActivity, private val isSend: Boolean) : ResultDataSubscriber<ConfirmOrder>(helper) {
    override fun onSuccess(msg: String?, data: ConfirmOrder?) {
        if (isSend) {
            // The callback ignores rst, so any result the dialog reports opens the purchase
            // screen, and this start is not for a result.
            SendConfirmDialog.show(courseDetailActivity.supportFragmentManager, data?.generalPrice ?: "0.0", object : StringCallback {
                override fun onResult(rst: String) {
                    courseDetailActivity.startActivity<BuyCourseActivity>("isSend" to isSend,"data" to data)
                }
            })
        } else
            courseDetailActivity.startActivityForResult<BuyCourseActivity>(1,"isSend" to isSend, "data" to data)
        activity.dismissDialog()
    }

    override fun isShowToast(): Boolean {
        return showToast
    }

    override fun onError(code: Int, msg: String) {
        // Login expired: clear the stored session and go back to the login screen
        if (code == 700 || code == 401 || code == 501) {
            SPUtils.instance().remove("token").remove("userId").apply()
            activity.startActivity<MainActivity>("isShowLogin" to true)
        } else super.onError(code, msg)
        activity.dismissDialog()
    }
}
