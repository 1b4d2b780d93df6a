/*
 * One filter option whose mutable checked flag defaults to false.
 */
package com.garbenor.xqmuse.network.entity

data class FilterItem(val id: Int, val name: String, var checked: Boolean = false, val typeId: Int = 0, val isUse: Int = 0)
