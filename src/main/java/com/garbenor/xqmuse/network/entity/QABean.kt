/*
 * Holds one page of QA entries plus page and total counts.
 */
package com.garbenor.xqmuse.network.entity

data class QABean(
    val list: List<QA>,
    val pages: Int,
    val total: Int
)
