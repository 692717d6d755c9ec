/*
 * Bridges JS to one SyncThread, created with the module. startSync and stopSync forward to its
 * start and stop, and setTime passes the timeout, widened to Long, to triggerNext.
 */
package com.zenreno.beemessenger.react.modeule

import com.zenreno.beemessenger.SyncThread
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

/**
 *  [描述] : 和react通信并启动线程进行数据同步
 */
class SyncModule(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    private val syncThread = SyncThread(reactContext)

    @ReactMethod
    fun startSync() {
        syncThread.start()
    }

    @ReactMethod
    fun stopSync() {
        syncThread.stop()
    }

    @ReactMethod
    fun setTime(timeout: Int) {
        syncThread.triggerNext(timeout.toLong())
    }

    override fun getName() = "SyncModule"

}
