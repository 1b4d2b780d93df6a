package com.garbenor.xqmuse.network.entity

/**
 * 首页分区：null showType 为菜单，1 为横滑
 */
data class ClientMeditationCategoryVO(
    val id: String,
    val categoryName: String,
    val showType: Int?
)
