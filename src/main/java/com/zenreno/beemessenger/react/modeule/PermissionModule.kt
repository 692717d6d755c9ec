/*
 * Asks for audio recording and the second listed permission in one XXPermissions request. It
 * resolves the JS promise with true only when neither is denied.
 */
package com.zenreno.beemessenger.react.modeule

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.hjq.permissions.XXPermissions
import com.hjq.permissions.permission.PermissionLists

class PermissionModule(private val reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    override fun getName(): String {
        return "PermissionModule"
    }

    @ReactMethod
    fun requestAudio(promise: Promise){
       val activity = reactContext.currentActivity
        // With no current activity the promise rejects; permission work runs on the UI thread.
        activity?.runOnUiThread {
            // The callback ignores the granted list, so a partial grant resolves false and does
            // not reject. A later request shows the prompt again for whatever is still missing.
            XXPermissions.with(activity)
                .permission(PermissionLists.getRecordAudioPermission())
                .permission(PermissionLists.getWriteExercisePermission())
                .request { _, deniedList -> promise.resolve(deniedList.isEmpty()) }
        } ?: promise.reject("ERROR", "No current activity")
    }
}
