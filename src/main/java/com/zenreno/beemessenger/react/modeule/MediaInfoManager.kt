/*
 * Resolves a JS promise with the local file that Glide downloads or caches for a URL. The request
 * is always started on the main thread, and CachePathRequestListener settles the promise.
 */
package com.zenreno.beemessenger.react.modeule

import com.bumptech.glide.Glide
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.UiThreadUtil

class MediaInfoManager internal constructor(private val reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {
    override fun getName(): String {
        return "MediaInfoManager"
    }

    @ReactMethod
    fun getCachePath(url: String, promise: Promise) {
        // Both branches build the same request: when not on the UI thread, it is posted there
        // first.
        if (UiThreadUtil.isOnUiThread()) {
            // The future from submit() is not awaited: the listener resolves the promise when
            // loading finishes.
            Glide.with(reactContext).asFile().load(url)
                .addListener(CachePathRequestListener(promise)).submit()
        } else {
            UiThreadUtil.runOnUiThread {
                Glide.with(reactContext).asFile().load(url)
                    .addListener(CachePathRequestListener(promise)).submit()
            }
        }
    }
}
