/*
 * One-method callback that receives a single non-null string result.
 */
package com.garbenor.xqmuse.utils.interfaces

/**
 * 回传一个字符串结果
 */
interface StringCallback {
    fun onResult(rst: String)
}
