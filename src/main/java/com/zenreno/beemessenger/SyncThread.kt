/*
 * Emits an empty "SyncData" event to React Native JavaScript on the main thread after a delay.
 * start queues an immediate emit. Later emits happen only when triggerNext is called, so the
 * caller drives the loop. stop clears the shared isRunning flag that every pending launch checks.
 */
package com.zenreno.beemessenger

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SyncThread(private val reactContext: ReactApplicationContext) {

    @Volatile
    internal var isRunning = false

    @Volatile
    private var job: Job? = null

    fun start() {
        // Calls to start while already running are ignored, so a second zero-delay emit is not
        // queued.
        if (isRunning) return

        isRunning = true
        scheduleNext(0L)
    }

    fun stop() {
        isRunning = false
        job?.cancel()
    }

    private fun scheduleNext(delayMs: Long) {
        if (!isRunning) return

        job = CoroutineScope(Dispatchers.IO).launch {
            delay(delayMs)

            // This is rechecked after the delay, so a stop during the wait suppresses the emit
            // even for a launch that the job field no longer references.
            if (!isRunning) return@launch

            withContext(Dispatchers.Main) {
                sendEventToRN()
            }
        }
    }
    
    fun triggerNext(timeout: Long) {
        scheduleNext(timeout)
    }

    internal fun sendEventToRN() {
        val params: WritableMap = Arguments.createMap()
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                .emit("SyncData", params)
    }
}
