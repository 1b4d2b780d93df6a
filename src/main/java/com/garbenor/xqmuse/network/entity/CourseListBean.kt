package com.garbenor.xqmuse.network.entity

/*
    课程列表
 */
data class CourseListBean(val list: List<CourseBean>, val pages: Int, val total: Int)
