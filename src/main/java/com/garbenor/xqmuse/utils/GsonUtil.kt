/*
 * Parses JSON into a given class with one shared Gson instance.
 */
package com.garbenor.xqmuse.utils

import com.google.gson.Gson

/**
 * JSON 与对象互转
 */
object GsonUtil {
    private val gson = Gson()

    fun <T> json2Obj(json: String, clazz: Class<T>): T = gson.fromJson(json, clazz)
}
