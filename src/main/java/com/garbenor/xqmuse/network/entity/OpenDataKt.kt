@file:JvmName("OpenDataKt")

package com.garbenor.xqmuse.network.entity

/**
 * 先进行非空判断，如果为空，则返回默认值
 */
fun String?.pk(def: String = "") =
    if (this == null || this.isEmpty()) def else this
