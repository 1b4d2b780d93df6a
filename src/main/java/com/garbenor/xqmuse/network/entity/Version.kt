package com.garbenor.xqmuse.network.entity

/**
 * 版本信息
 */
data class Version(val versionNo: String, val remark: String?, val androidFile: String)
