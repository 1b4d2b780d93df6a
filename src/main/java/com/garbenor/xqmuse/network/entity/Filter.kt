package com.garbenor.xqmuse.network.entity

import java.util.ArrayList

/**
 * Filter类型实体
 */
data class Filter(
    val name: String,
    val list: ArrayList<FilterItem>
)
