/*
 * Handles the reply to a course detail request made for a PushCourseClick's activity. On success
 * it passes the returned CourseDetail to goDetail with that activity. On 700, 401 or 501 it clears
 * the stored session and sends the user to login, and it hands other errors to the base handler.
 * Each path dismisses the dialog on both the click's activity and the given activity.
 */
package com.garbenor.xqmuse.ui.course

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.garbenor.xqmuse.MainActivity
import com.garbenor.xqmuse.network.entity.CourseDetail
import org.jetbrains.anko.startActivity

class CourseDetailPayInfoSubscriber(private val activity: BaseActivity, private val showToast: Boolean,
                                            helper: RequestHelper, private val click: PushCourseClick) : ResultDataSubscriber<CourseDetail>(helper) {
    override fun onSuccess(msg: String?, data: CourseDetail?) {
        click.activity.dismissDialog()
        // With null data nothing opens, but both dialogs still close.
        data?.goDetail(click.activity)
        activity.dismissDialog()
    }

    override fun isShowToast(): Boolean {
        return showToast
    }

    override fun onError(code: Int, msg: String) {
        // Login expired: clear the stored session and go back to the login screen
        if (code == 700 || code == 401 || code == 501) {
            click.activity.dismissDialog()
            SPUtils.instance().remove("token").remove("userId").apply()
            activity.startActivity<MainActivity>("isShowLogin" to true)
        } else {
            super.onError(code, msg)
            click.activity.dismissDialog()
        }
        activity.dismissDialog()
    }
}
