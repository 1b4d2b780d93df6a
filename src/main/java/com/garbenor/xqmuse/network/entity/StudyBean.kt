/*
 * Pairs two CourseBean lists: the regular courses and the free courses.
 */
package com.garbenor.xqmuse.network.entity

data class StudyBean(
    val courseList: List<CourseBean>,
    val freeCourseList: List<CourseBean>
)
