package com.garbenor.xqmuse.network.entity

/**
 * 我的页面 搜索
 *
 */
data class SearchResult(
        val list: List<CommonItemBean>,
        val pages: Int,
        val total: Int
)
