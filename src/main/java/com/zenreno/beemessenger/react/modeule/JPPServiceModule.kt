/*
 * Bridges JS to the JPush SDK: setting and deleting the push alias, and reading the device's
 * registration ID. The alias calls use sequence number 1 for both setting and deleting.
 */
package com.zenreno.beemessenger.react.modeule

import cn.jpush.android.api.JPushInterface
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

class JPPServiceModule(private val reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    override fun getName(): String {
        return "JPPServiceModule"
    }

    @ReactMethod
    fun setAlias(alias: String, promise: Promise) {
        // Only starts the alias request, so the promise below resolves with a fixed message
        // whether or not the alias is later set.
        JPushInterface.setAlias(reactContext.applicationContext, 1, alias)
        promise.resolve("android set alias suc")
    }

    @ReactMethod
    fun removeAlias() {
        JPushInterface.deleteAlias(reactContext.applicationContext, 1)
    }

    @ReactMethod
    fun getRegistrationID(promise: Promise) {
        val registrationId =
            JPushInterface.getRegistrationID(reactContext.applicationContext)
        // A null or empty ID rejects with code "0".
        if (registrationId != null && registrationId.isNotEmpty()) {
            promise.resolve(registrationId)
        } else {
            promise.reject("0", "Failed to get RegistrationID")
        }
    }
}
