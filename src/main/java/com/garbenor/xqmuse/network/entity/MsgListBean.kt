/*
 * Holds one page of Msg items, with the page count and the overall total.
 */
package com.garbenor.xqmuse.network.entity

data class MsgListBean(
    val list: List<Msg>,
    val pages: Int,
    val total: Int
)
