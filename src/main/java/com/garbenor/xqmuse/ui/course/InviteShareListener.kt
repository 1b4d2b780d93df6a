/*
 * Shows a ShareDialog for inviting someone to claim a gifted course. The title sent is read from
 * tv_title when the dialog returns a result, not when the click happens. "wx" shares to WeChat
 * chat, and any other result shares to WeChat moments. Both use the same invitation text and
 * registration link.
 */
package com.garbenor.xqmuse.ui.course

import android.view.View
import android.widget.TextView
import cn.sinata.xldutils.utils.showAllowingStateLoss
import com.share.utils.ShareUtils
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.dialog.ShareDialog
import com.garbenor.xqmuse.utils.interfaces.StringCallback
import com.umeng.socialize.bean.SHARE_MEDIA
import org.jetbrains.anko.find

class InviteShareListener(val activity: BuyCourseActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        val dialog = ShareDialog()
        dialog.callback = object : StringCallback {
            override fun onResult(rst: String) {
                if (rst == "wx") {
                    ShareUtils.share(activity, SHARE_MEDIA.WEIXIN, activity.find<TextView>(
                            R.id.tv_title).text.toString(), "赠送你一个课程，快来注册领取吧", "https://app.example/share/#/pages/register/register", null, "")
                } else {
                    ShareUtils.share(activity, SHARE_MEDIA.WEIXIN_CIRCLE, activity.find<TextView>(
                            R.id.tv_title).text.toString(), "赠送你一个课程，快来注册领取吧", "https://app.example/share/#/pages/register/register", null, "")
                }
            }
        }
        dialog.showAllowingStateLoss(activity.supportFragmentManager, "share")
    }
}
