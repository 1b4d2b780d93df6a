/*
 * Holds a tutor's profile (cover image, intro video, introduction text) together with that tutor's
 * list of courses.
 */
package com.garbenor.xqmuse.network

import com.garbenor.xqmuse.network.entity.CourseBean

data class TeacherBean(
    val coverUrl: String,
    val createTime: String,
    val delFlag: Int,
    val id: String,
    val list: List<CourseBean>,
    val tutorIntroduction: String,
    val videoUrl: String
)
