/*
 * Handles the balance payment response for BuyCourseActivity. Success calls owner.onPaySuccess and
 * leaves tv_action as it is. Both error branches re-enable tv_action before anything else happens.
 */
package com.garbenor.xqmuse.ui.course

import android.widget.TextView
import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.garbenor.xqmuse.MainActivity
import com.garbenor.xqmuse.R
import org.jetbrains.anko.find
import org.jetbrains.anko.startActivity

class CourseBalancePaySubscriber(private val activity: BaseActivity
                           , private val showToast: Boolean,
                           helper: RequestHelper,
                           private val owner: BuyCourseActivity, activity2: BuyCourseActivity)
    : ResultDataSubscriber<Any>(helper) {
    override fun onSuccess(msg: String?, data: Any?) {
        owner.onPaySuccess()
        activity.dismissDialog()
    }

    override fun isShowToast(): Boolean = showToast

    /**
     * Session codes 700, 401 and 501 also clear token and userId and open MainActivity with
     * isShowLogin=true; other codes go to the base handler.
     */
    override fun onError(code: Int, msg: String) {
        if (code != 700 && code != 401 && code != 501) {
            super.onError(code, msg)
            owner.find<TextView>(R.id.tv_action).isEnabled = true
        } else {
            owner.find<TextView>(R.id.tv_action).isEnabled = true
            SPUtils.instance().remove("token").remove("userId").apply()
            activity.startActivity<MainActivity>("isShowLogin" to true)
        }
        activity.dismissDialog()
    }
}
