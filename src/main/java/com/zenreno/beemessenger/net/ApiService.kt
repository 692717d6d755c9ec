/*
 * Retrofit interface whose two suspend calls take their URL per call and hand back the raw
 * response body without conversion.
 */
package com.zenreno.beemessenger.net

import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface ApiService {

    /**
     * encoded = true puts query values into the URL as given, without percent-encoding.
     */
    @GET
    suspend fun getRequest(
        @Url url: String,
        @HeaderMap headers: Map<String, String>,
        @QueryMap(encoded = true) query: Map<String, String>
    ): ResponseBody

    @POST
    suspend fun post(
        @Url url: String,
        @HeaderMap headerMap: Map<String, String>,
        @Body body: RequestBody
    ): ResponseBody

}
