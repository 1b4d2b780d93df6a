/*
 * Groups CommonItemBean entries under a ClientMeditationCategoryVO that may be null.
 */
package com.garbenor.xqmuse.network.entity

data class HomeListBean(
    val clientMeditationCategoryVO: ClientMeditationCategoryVO?,
    val clientMeditationVOList: ArrayList<CommonItemBean>
)
