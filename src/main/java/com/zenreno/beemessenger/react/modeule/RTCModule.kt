/*
 * Connects the RTC engine with JS in both directions. JS starts calls through callVideo, and the
 * engine calls back through the IAppService methods, which re-emit them as device events.
 * Construction registers the module as RTCEngine.appService, so the instance created last receives
 * engine callbacks. queryChannel sends a channel query to JS, and queryChannelResult hands the
 * string result to the engine's join-channel listeners.
 */
package com.zenreno.beemessenger.react.modeule

import android.app.Activity
import com.bm.rtc.IAppService
import com.bm.rtc.RTCEngine
import com.bm.rtc.RTCInfo
import com.zenreno.beemessenger.ActivityManager
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.UiThreadUtil
import com.facebook.react.modules.core.DeviceEventManagerModule

class RTCModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext), IAppService {
    override fun getName(): String {
        return "RTCModule"
    }

    init {
        RTCEngine.appService = this
    }

    @ReactMethod
    fun callVideo(
        rtcId: String, uid: String, userId: String, userName: String, userAvatar: String,
        isSender: Boolean, isVideo: Boolean
    ) {
        val rtcInfo = RTCInfo(rtcId, uid, userId, userName, userAvatar, isSender, isVideo)
        RTCEngine.callVideo(reactApplicationContext, rtcInfo)
    }

    override fun callAnswer(isAccept: Boolean, rtcId: String) {
        val params = Arguments.createMap()
        params.putBoolean("isAccept", isAccept)
        params.putString("rtcId", rtcId)
        sendEvent("callAnswer", params)
    }

    @ReactMethod
    fun queryChannelResult(result: String) {
        if (UiThreadUtil.isOnUiThread()) {
            // Listeners always run on the UI thread: they run directly when the call is already
            // there and are posted otherwise.
            for (l in RTCEngine.joinChannelListeners) l.queryChannelResult(result)
        } else {
            UiThreadUtil.runOnUiThread {
                for (l in RTCEngine.joinChannelListeners) l.queryChannelResult(result)
            }
        }
    }

    override fun queryChannel(rtcId: String) {
        val params = Arguments.createMap()
        params.putString("rtcId", rtcId)
        sendEvent("queryChannel", params)
    }

    /**
     * Returns null when ActivityManager holds no activity or its reference yields none.
     */
    override fun getResumeActivity(): Activity? {
        return ActivityManager.currentActivity?.get()
    }

    private fun sendEvent(eventName: String, params: Any?) {
        reactApplicationContext
            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
            .emit(eventName, params)
    }
}
