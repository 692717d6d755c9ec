package com.zenreno.beemessenger.react.modeule

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule

/**
 * Native module registered for JS as "AudioRecorderManager"; it offers no methods yet.
 */
class AudioRecorderManager(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    override fun getName(): String {
        return "AudioRecorderManager"
    }
}
