/*
 * Lets JS look up the local file that Glide has cached for an image URL.
 */
package com.zenreno.beemessenger.react.modeule

import com.zenreno.beemessenger.utils.GlideUtils
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

class GlideModule(private val reactContext: ReactApplicationContext) : ReactContextBaseJavaModule() {
    override fun getName(): String {
        return "GlideModule"
    }

    @ReactMethod
    fun getCacheFile(url: String, promise: Promise) {
        // The lookup runs on the calling thread. A null result resolves the promise with null
        // rather than rejecting it.
        promise.resolve(GlideUtils.getGlideCacheFile(reactContext, url)?.absolutePath)
    }
}
