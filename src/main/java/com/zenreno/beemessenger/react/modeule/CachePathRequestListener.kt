/*
 * Turns the outcome of a Glide file download into the result of a React Native promise, resolving
 * on both success and failure so JS never receives a rejection.
 */
package com.zenreno.beemessenger.react.modeule

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.facebook.react.bridge.Promise
import java.io.File

class CachePathRequestListener(private val promise: Promise) : RequestListener<File> {
    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<File>,
        isFirstResource: Boolean
    ): Boolean {
        // A failed load resolves with an empty string instead of rejecting.
        promise.resolve("")
        // Returning false lets Glide still notify the request's target.
        return false
    }

    override fun onResourceReady(
        resource: File?,
        model: Any,
        target: Target<File>?,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        // Resolves null when Glide reports a null file.
        promise.resolve(resource?.absolutePath)
        return false
    }
}
