package com.garbenor.xqmuse.network.entity

/**
 *
 * 推荐课程
 */
data class RecommendCourse(
    val count: Int, // 分类下课程数量
    val typeName: String// 分类名称
)
