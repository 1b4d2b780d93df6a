/*
 * On click, sends the activity's course id to collectCourse, or an empty id when data is null, and
 * passes the response to CourseDetailCollectSubscriber.
 */
package com.garbenor.xqmuse.ui.course

import android.view.View
import cn.sinata.xldutils.defaultScheduler
import com.garbenor.xqmuse.network.HttpManager

class CourseCollectListener(val activity: CourseDetailActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        HttpManager.collectCourse(activity.data?.id ?: "").defaultScheduler().subscribe(
                CourseDetailCollectSubscriber(activity, true, activity, this))
    }
}
