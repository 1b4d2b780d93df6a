/*
 * Item click for the course list. It shows the loading dialog, requests pay info for the clicked
 * course's id, or an empty id if null, and hands it to CourseDetailPayInfoSubscriber.
 */
package com.garbenor.xqmuse.ui.course

import android.view.View
import cn.sinata.xldutils.defaultScheduler
import com.garbenor.xqmuse.network.HttpManager

class PushCourseClick(val activity: CourseDetailActivity) : (View, Int) -> Unit {
    override fun invoke(view: View, position: Int) {
        activity.showDialog()
        HttpManager.getPayCourseInfoById(activity.courseList[position].id ?: "")
                .defaultScheduler().subscribe(CourseDetailPayInfoSubscriber(activity, true, activity, this))
    }
}
