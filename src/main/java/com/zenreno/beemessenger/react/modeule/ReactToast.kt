/*
 * Gives JS a toast call. Each showToast sets Toaster's gravity to centre before showing the text,
 * so every toast from this module appears centred.
 */
package com.zenreno.beemessenger.react.modeule

import android.view.Gravity
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.hjq.toast.Toaster

class ReactToast(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    @ReactMethod
    fun showToast(toast: String) {
        Toaster.setGravity(Gravity.CENTER)
        Toaster.show(toast)
    }

    override fun getName() = "ReactToast"
}
