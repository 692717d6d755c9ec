/*
 * Exposes clipboard access to JavaScript: text is written straight through the system
 * ClipboardManager, while image checks, reads and writes are handed to ClipboardUtils. Image input
 * that is null or cannot be decoded resolves false rather than rejecting, and setString only logs
 * failures since it returns nothing to JavaScript.
 */
package com.zenreno.beemessenger.react.modeule

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.BitmapFactory
import com.zenreno.beemessenger.utils.ClipboardUtils
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

class ClipboardModule(private val reactContext: ReactApplicationContext): ReactContextBaseJavaModule() {


    @ReactMethod
    fun hasImage(promise: Promise) {
        promise.resolve(ClipboardUtils.hasBitmapClipboard(reactContext))
    }
    @ReactMethod
    fun getImageJPG(promise: Promise) {
        promise.resolve(ClipboardUtils.getClipboardJPG(reactContext))
    }

    @ReactMethod
    fun setString(content: String){
        try {
            val clipboard = reactContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // A null label is given, so the clip carries only the plain text.
            clipboard.setPrimaryClip(ClipData.newPlainText(null, content))
            // Runs only when the text copy succeeded, since an exception above jumps straight to
            // the catch.
            ClipboardUtils.cleanClipboardJPG(reactContext)
        }catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @ReactMethod
    fun setImage(path: String?, promise: Promise) {
        if(path == null){
            promise.resolve(false)
            return
        }
        // path must be a file the app can read.
        val bitmap = BitmapFactory.decodeFile(path)
        // the file could not be decoded into an image
        if (bitmap == null) {
            promise.resolve(false)
            return
        }
        promise.resolve(ClipboardUtils.copyBitmapToClipboard(reactContext, bitmap))
    }

    override fun getName(): String {
        return "ClipboardModule"
    }
}
