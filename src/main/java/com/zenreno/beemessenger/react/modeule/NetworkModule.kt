/*
 * Bridges JS HTTP calls to Retrofit. post and get each launch a coroutine on the shared IO scope
 * and turn the bridge maps into string maps. They build a service from the URL's base part and the
 * caller's timeout, then settle the promise with the response body text. Any exception on that
 * path goes through handleException, so JS gets either the body string or a rejection coded
 * "HTTP_ERROR" or "NETWORK_ERROR".
 */
package com.zenreno.beemessenger.react.modeule

import com.zenreno.beemessenger.net.ApiService
import com.zenreno.beemessenger.net.RetrofitManager
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.HttpException

class NetworkModule(
    reactContext: ReactApplicationContext
) : ReactContextBaseJavaModule(reactContext) {

    override fun getName(): String = "NetworkModule"

    /**
     * SupervisorJob keeps one failed request from cancelling the scope and the other requests in
     * flight, and the IO dispatcher keeps the blocking call off the bridge thread.
     */
    private val scope = CoroutineScope(
        SupervisorJob() + Dispatchers.IO
    )

    /**
     * RN 调用：
     * NativeModules.NetworkModule.post(url, headers, body, timeout, promise)
     */
    @ReactMethod
    fun post(
        url: String,
        headers: ReadableMap?,
        body: String?,
        timeout: Int?,
        promise: Promise
    ) {
        // The bridge method returns at once, and the coroutine settles the promise later.
        scope.launch {
            try {
                // Values are stringified; a JS number arrives as a Double, see jsString.
                val headerMap = headers?.toHashMap()?.mapValues { jsString(it.value) } ?: emptyMap()

                // A null body is sent as an empty JSON-typed body rather than left out.
                val requestBody = (body ?: "").toRequestBody(
                    "application/json; charset=utf-8".toMediaType()
                )

                // Only the scheme and host serve as the base, and the full url is still passed to
                // the service call.
                val service = RetrofitManager
                    .createRetrofit(extractBaseUrl(url), timeout)
                    .create(ApiService::class.java)

                val response = service.post(url, headerMap, requestBody)

                promise.resolve(response.string())

            } catch (e: Exception) {
                handleException(e, promise)
            }
        }
    }

    /**
     * RN 调用：
     * NativeModules.NetworkModule.get(url, headers, query, timeout, promise)
     */
    @ReactMethod
    fun get(
        url: String,
        headers: ReadableMap?,
        query: ReadableMap?,
        timeout: Int?,
        promise: Promise
    ) {
        scope.launch {
            try {
                val headerMap = headers?.toHashMap()?.mapValues { jsString(it.value) } ?: emptyMap()
                val queryMap = query?.toHashMap()?.mapValues { jsString(it.value) } ?: emptyMap()

                val service = RetrofitManager
                    .createRetrofit(extractBaseUrl(url), timeout)
                    .create(ApiService::class.java)

                val response = service.getRequest(url, headerMap, queryMap)

                promise.resolve(response.string())

            } catch (e: Exception) {
                handleException(e, promise)
            }
        }
    }

    /* ---------------------- 辅助函数 -------------------------*/

    /**
     * 从完整 URL 中提取 baseUrl（协议 + 主机 + "/"），匹配失败时返回 "https://"
     */
    fun extractBaseUrl(url: String): String {
        val regex = Regex("^(https?://[^/]+/)")
        return regex.find(url)?.value ?: "https://"
    }

    /** A whole JS number is sent as "1", not as the Double's "1.0". */
    private fun jsString(value: Any?) =
        if (value is Double && value % 1 == 0.0) value.toLong().toString() else value.toString()

    /**
     * Non-HTTP failures, including ones thrown before any request is sent, become NETWORK_ERROR,
     * and a null message becomes "Unknown error".
     */
    fun handleException(e: Exception, promise: Promise) {
        if (e is HttpException) {
            // An HttpException carries the status code and reason phrase, so the message reads
            // like "HTTP 404 Not Found".
            promise.reject("HTTP_ERROR", "HTTP ${e.code()} ${e.message()}")
        } else {
            promise.reject("NETWORK_ERROR", e.message ?: "Unknown error")
        }
    }
}
