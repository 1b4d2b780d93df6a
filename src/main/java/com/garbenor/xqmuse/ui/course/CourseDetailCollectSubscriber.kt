/*
 * Handles the reply to a request that toggles a course's collect state. On success it flips the
 * flag on the listener's activity data, then refreshes that activity's collect icon and shows a
 * toast, both driven by the new value. On codes 700, 401 or 501 it clears the stored token and
 * userId and opens MainActivity with isShowLogin. Any other error goes to the base handler.
 */
package com.garbenor.xqmuse.ui.course

import android.widget.ImageView
import android.widget.Toast
import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.garbenor.xqmuse.MainActivity
import com.garbenor.xqmuse.R
import org.jetbrains.anko.startActivity

class CourseDetailCollectSubscriber(private val activity: BaseActivity, private val showToast: Boolean,
                                             helper: RequestHelper, private val click: CourseCollectListener) : ResultDataSubscriber<Any?>(helper) {
    override fun onSuccess(msg: String?, data: Any?) {
        // Value 1 becomes 2 and any other value becomes 1, so 1 → 2 gives the uncollect icon; with
        // null data nothing is stored.
        click.activity.data?.isCollect = if (click.activity.data?.isCollect == 1) 2 else 1
        // Runs after the flip, so the icon and toast show the new state rather than the old one.
        click.activity.findViewById<ImageView>(R.id.iv_collect).setImageResource(if (click.activity.data?.isCollect == 1) R.mipmap.collected else R.mipmap.uncollect)
        Toast.makeText(click.activity, if (click.activity.data?.isCollect == 1) "收藏成功" else "已取消收藏", Toast.LENGTH_SHORT).show()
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
        // Dismissed on every error path, including after the redirect.
        activity.dismissDialog()
    }
}
