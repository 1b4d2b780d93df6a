/*
 * Carries a course's details from the network and, being Parcelable, can be passed between
 * screens. goDetail picks which screen opens it from courseType, chargeType and isVip. The offline
 * and regular detail screens get this object under the key "data". The isBuy, recommend and
 * isCollect fields are mutable, so they can change after the object is built.
 */
package com.garbenor.xqmuse.network.entity

import android.content.Context
import android.os.Parcelable

import com.garbenor.xqmuse.ui.course.CourseDetailActivity
import com.garbenor.xqmuse.ui.course.OfflineCourseActivity
import com.garbenor.xqmuse.ui.mine.VipActivity

import kotlinx.android.parcel.Parcelize

import org.jetbrains.anko.startActivity

/*
    课程详情
 */

@Parcelize
data class CourseDetail(val address: String?,
                        val addressDetail: String?,
                        val briefIntroduction: String?,
                        val chargeType: Int,
                        val count: Int,
                        val courseTitle: String,
                        val courseType: Int,
                        val coverUrl: String,
                        val description: String?,
                        val detailUrl: String?,
                        val generalPrice: String?,
                        val id: String,
                        var isBuy: Int,
                        val isVip: Int,
                        val latitude: Double,
                        val list: List<Chapter>,
                        val list2: List<CourseBean>,
                        val listingStatus: Int,
                        val longitude: Double,
                        var recommend: Int,
                        var isCollect: Int,
                        val sortNum: Int,
                        val tutor: String,
                        val wxQrCode: String?) : Parcelable {

    /**
     * The branches are checked in order, so courseType 2 wins: an offline course with chargeType 2
     * and isVip 0 still opens OfflineCourseActivity.
     */
    fun goDetail(context: Context) {
        when {
            courseType == 2 -> context.startActivity<OfflineCourseActivity>("data" to this)
            // For example, courseType 1, chargeType 2 and isVip 0 opens VipActivity with no
            // extras. With isVip 1, the case falls through to CourseDetailActivity.
            chargeType == 2 && isVip != 1 -> context.startActivity<VipActivity>()
            else -> context.startActivity<CourseDetailActivity>("data" to this)
        }
    }
}
