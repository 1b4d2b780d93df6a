/*
 * Opens a ShareDialog and shares the course through ShareUtils. A result of "wx" shares to WeChat
 * chat, and any other result shares to WeChat moments. Both use the course title, the same fixed
 * description and a link built from the course id.
 */
package com.garbenor.xqmuse.ui.course

import android.view.View
import cn.sinata.xldutils.utils.showAllowingStateLoss
import com.share.utils.ShareUtils
import com.garbenor.xqmuse.dialog.ShareDialog
import com.garbenor.xqmuse.utils.interfaces.StringCallback
import com.umeng.socialize.bean.SHARE_MEDIA

internal class CourseShareListener(private val activity: CourseDetailActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        val dialog = ShareDialog()
        dialog.callback = (object : StringCallback {
            override fun onResult(rst: String) {
                if (rst == "wx") {
                    // With null data the title is null, and the link's courseId becomes the text
                    // null through the string template.
                    ShareUtils.share(activity, SHARE_MEDIA.WEIXIN, activity.data?.courseTitle, "传递心灵温暖，一起感受疗愈力量",
                            "https://share.example/share/#/pages/courseDetail/onLine?courseId=${activity.data?.id}", null,"")
                } else
                    ShareUtils.share(activity, SHARE_MEDIA.WEIXIN_CIRCLE, activity.data?.courseTitle, "传递心灵温暖，一起感受疗愈力量",
                            "https://share.example/share/#/pages/courseDetail/onLine?courseId=${activity.data?.id}", null,"")
            }
        })
        dialog.showAllowingStateLoss(activity.supportFragmentManager, "share")
    }
}
