/*
 * Builds a new Retrofit instance on each call, each backed by a new OkHttp client that shares one
 * body-level logging interceptor and takes its timeouts from the caller.
 */
package com.zenreno.beemessenger.net

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitManager {

    private val logging: HttpLoggingInterceptor = HttpLoggingInterceptor()

    init {
        // Set once when the object is first used, so every client built here logs full headers and
        // bodies.
        logging.level = HttpLoggingInterceptor.Level.BODY
    }

    fun createRetrofit(baseUrl: String, timeout: Int?): Retrofit {
        val builder = OkHttpClient.Builder()
        builder.addInterceptor(logging)
        // Null, zero and negative timeouts all take the else branch; for example timeout = 30
        // gives 30-second connect, read and write timeouts.
        val seconds: Long = timeout?.toLong() ?: 0
        if (seconds > 0) {
            builder.connectTimeout(seconds, TimeUnit.SECONDS)
                .readTimeout(seconds, TimeUnit.SECONDS)
                .writeTimeout(seconds, TimeUnit.SECONDS)
        }else {
            // 使用默认配置的超时
            builder.connectTimeout(10, TimeUnit.MINUTES)
                .readTimeout(10, TimeUnit.MINUTES)
                .writeTimeout(10, TimeUnit.MINUTES)
        }
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .client(builder.build())
            .build()

    }

}
