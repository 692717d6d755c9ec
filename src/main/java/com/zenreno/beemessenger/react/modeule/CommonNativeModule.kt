/*
 * Exposes native screen helpers to JS: opening the app's notification settings, switching
 * immersive system-bar modes, and reporting status and navigation bar heights in dp. Every method
 * first checks that the current activity is an AppCompatActivity and does nothing otherwise. Work
 * that touches windows or starts activities is posted to the activity's UI thread. The height
 * getters return nothing to the caller and send their result as a device event instead.
 */
package com.zenreno.beemessenger.react.modeule

import android.content.Intent
import android.os.Build
import android.provider.Settings
import androidx.appcompat.app.AppCompatActivity
import com.zenreno.beemessenger.utils.getNavigationBarHeight
import com.zenreno.beemessenger.utils.getStatusBarHeight
import com.zenreno.beemessenger.utils.immerse
import com.zenreno.beemessenger.utils.immerseNavigation
import com.zenreno.beemessenger.utils.immerseStatus
import com.zenreno.beemessenger.utils.pxToDp
import com.zenreno.beemessenger.utils.removeImmerse
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.modules.core.DeviceEventManagerModule

class CommonNativeModule(private val reactContext: ReactApplicationContext):
    ReactContextBaseJavaModule(reactContext) {

    /**
     * JS reaches this module through NativeModules under this exact name.
     */
    override fun getName(): String {
        return "CommonNativeModule"
    }

    /**
     * Exposed to JS but has an empty body, so calling it has no effect.
     */
    @ReactMethod
    fun callNative(msg: String) {
    }

    @ReactMethod
    fun openNotificationSettings() {
        if (reactContext.currentActivity is AppCompatActivity) {
            val activity = reactContext.currentActivity as AppCompatActivity
            activity.runOnUiThread {
                val intent = Intent()
                // From Android O the documented settings action and package extra are used; older
                // versions get a raw action string with "app_package" and "app_uid" extras.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
                } else {
                    intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                    intent.putExtra("app_package", activity.packageName)
                    intent.putExtra("app_uid", activity.applicationInfo.uid)
                }
                activity.startActivity(intent)
            }
        }
    }

    @ReactMethod
    fun removeImmerse() {
        if (reactContext.currentActivity is AppCompatActivity) {
            val activity = reactContext.currentActivity as AppCompatActivity
            activity.runOnUiThread {
                removeImmerse(activity)
            }
        }
    }

    /**
     * No promise or callback is used: the dp height is emitted as a "NavigationBarHeight" event.
     * JS must therefore subscribe before calling, and gets nothing if no AppCompatActivity is
     * current.
     */
    @ReactMethod
    fun getNavigationBarHeight() {
        if (reactContext.currentActivity is AppCompatActivity) {
            val activity = reactContext.currentActivity as AppCompatActivity
            val data = Arguments.createMap()
            // pxToDp converts the raw pixel height using the context's display metrics, and the
            // result is stored as an int.
            data.putInt(
                "NavigationBarHeight", pxToDp(
                    reactContext, getNavigationBarHeight(activity).toFloat()
                )
            )
            reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                .emit("NavigationBarHeight", data)
        }
    }

    /**
     * Works like getNavigationBarHeight, but the "StatusBarHeight" event carries the status bar
     * height in dp.
     */
    @ReactMethod
    fun getStatusBarHeight() {
        if (reactContext.currentActivity is AppCompatActivity) {
            val activity = reactContext.currentActivity as AppCompatActivity
            val statusBarHeightPx = getStatusBarHeight(activity)
            val data = Arguments.createMap()
            data.putInt("StatusBarHeight",
                pxToDp(reactContext, statusBarHeightPx.toFloat()))
            reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                .emit("StatusBarHeight", data)
        }
    }

    /**
     * The mode is matched against the IMMERSE_ constants below. An unknown mode matches no branch,
     * so nothing changes. Both dark flags are passed through to the chosen helper.
     */
    @ReactMethod
    fun changeSystemBar(mode: String, isDarkState: Boolean = true, isDarkNav: Boolean = true) {
        if (reactContext.currentActivity is AppCompatActivity) {
            val activity = reactContext.currentActivity as AppCompatActivity
            activity.runOnUiThread {
                when (mode) {
                    IMMERSE_ALL -> immerse(activity, isDarkState, isDarkNav)
                    IMMERSE_STATE -> immerseStatus(activity, isDarkState, isDarkNav)
                    IMMERSE_NAVIGATION -> immerseNavigation(activity, isDarkState, isDarkNav)
                }
            }
        }
    }

}

/**
 * These strings must match exactly what JS passes as mode to changeSystemBar.
 */
private const val IMMERSE_ALL = "immerse_all"

private const val IMMERSE_STATE = "immerse_state"

private const val IMMERSE_NAVIGATION = "immerse_navigation"
