/*
 * Handles the reply to saving the stored answers. On success it sets the "answers" preference to
 * an empty string, logs, and calls getPrivacy on MainActivity's first fragment cast to
 * HomeFragment. Codes 700, 401 and 501 remove token and userId and reopen MainActivity with
 * isShowLogin, and other codes go to the base handler.
 */
package com.garbenor.xqmuse

import android.util.Log
import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.garbenor.xqmuse.ui.home.HomeFragment
import org.jetbrains.anko.startActivity

class SaveAnswersSubscriber constructor(
        private val activity: BaseActivity,
        private val showToast: Boolean,
        helper: RequestHelper,
        private val mainActivity: MainActivity
) : ResultDataSubscriber<Any>(helper) {
    override fun onSuccess(msg: String?, data: Any?) {
        SPUtils.instance().put("answers", "").apply()
        Log.e("XQLog", "私人定制已保存")
        (mainActivity.fragments[0] as HomeFragment).getPrivacy()
        activity.dismissDialog()
    }

    override fun isShowToast() = showToast

    override fun onError(code: Int, msg: String) {
        if (code == 700 || code == 401 || code == 501) {
            SPUtils.instance().remove("token").remove("userId").apply()
            activity.startActivity<MainActivity>("isShowLogin" to true)
        } else {
            super.onError(code, msg)
        }
        // Sits after the if/else, so the dialog closes after any error code.
        activity.dismissDialog()
    }

}
