/*
 * Uploads one local file synchronously as a multipart "file" field and returns the stored file's
 * address from the JSON answer, or "" on any failure.
 */
package com.garbenor.xqmuse.utils

import android.content.Context

import com.garbenor.xqmuse.network.RRetrofit
import com.google.gson.Gson
import com.google.gson.JsonObject

import java.io.File
import java.net.URLConnection

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

/**
 * 上传文件到对象存储：POST <baseUrl>oss/upload（multipart，字段 file），
 * 应答 {code, msg, data: 文件地址}。同步执行，须在子线程调用。
 */
class OSSUtil(context: Context) {

    /** 上传单个文件，返回文件地址；失败返回空字符串 */
    fun uploadSingle(localPath: String): String {
        val file = File(localPath)
        // Falls back to application/octet-stream when the file name gives no known type.
        val type = MediaType.parse(URLConnection.guessContentTypeFromName(file.name) ?: "application/octet-stream")
        val body = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("file", file.name, RequestBody.create(type, file))
            .build()
        val request = Request.Builder().url(RRetrofit.baseUrl() + "oss/upload").post(body).build()
        return try {
            client.newCall(request).execute().use { response ->
                val json = Gson().fromJson(response.body()?.string(), JsonObject::class.java)
                // Any code other than 200, an empty body or an unparsable answer yields "".
                // Network and file errors are caught below with the same result.
                if (json?.get("code")?.asInt == 200) json.get("data").asString else ""
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    companion object {
        /**
         * One OkHttpClient is shared by every OSSUtil instance and built on first use.
         */
        private val client by lazy { OkHttpClient() }
    }
}
