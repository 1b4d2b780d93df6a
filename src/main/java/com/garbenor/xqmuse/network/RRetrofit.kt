package com.garbenor.xqmuse.network

import cn.sinata.xldutils.utils.SPUtils

import java.lang.reflect.Type

import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody

import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

/**
 * Retrofit for ApiService. The backend's base URL is the setting `xq.baseUrl` (a System property),
 * by default the stub server on this machine; one Retrofit is kept per base URL.
 * Every request carries the stored login token as the Authorization header.
 */
object RRetrofit {

    const val BASE_URL_KEY = "xq.baseUrl"
    private const val DEFAULT_BASE_URL = "http://127.0.0.1:8089/"

    private val JSON = MediaType.parse("application/json;charset=UTF-8")

    private val retrofits = HashMap<String, Retrofit>()

    fun baseUrl(): String = System.getProperty(BASE_URL_KEY) ?: DEFAULT_BASE_URL

    @Synchronized
    fun instance(): Retrofit {
        val baseUrl = baseUrl()
        return retrofits.getOrPut(baseUrl) { create(baseUrl) }
    }

    private fun create(baseUrl: String): Retrofit {
        val client = OkHttpClient.Builder()
            .addInterceptor { chain ->
                val request = chain.request()
                val token = SPUtils.instance().getString("token")
                // A request that names its own Authorization (verifyCellPhone) keeps it
                if (token.isEmpty() || request.header("Authorization") != null) chain.proceed(request)
                else chain.proceed(request.newBuilder().header("Authorization", token).build())
            }
            .build()
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(JsonStringConverterFactory)
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    /** `@Body body: String` holds JSON made by Gson/JsonObject: send it as is, as application/json. */
    private object JsonStringConverterFactory : Converter.Factory() {
        override fun requestBodyConverter(
            type: Type,
            parameterAnnotations: Array<out Annotation>,
            methodAnnotations: Array<out Annotation>,
            retrofit: Retrofit
        ): Converter<*, RequestBody>? =
            if (type == String::class.java) Converter<String, RequestBody> { RequestBody.create(JSON, it) } else null
    }
}
