/*
 * Hosts the React Native component app_miso and links it to push and call events. While the
 * activity exists, it listens for a local broadcast of pushed messages and shows each as a
 * notification. While resumed, it sets isForeground, clears the push badge and is RTCEngine's
 * incoming-call listener, so calls show a window through EasyWindowManager. On Android 13 and
 * later it asks for notification permission at start if that permission is not granted.
 */
package com.zenreno.beemessenger

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import cn.jpush.android.api.JPushInterface
import com.bm.rtc.EasyWindowManager
import com.bm.rtc.IShowIncomingListener
import com.bm.rtc.RTCEngine
import com.bm.rtc.RTCInfo
import com.zenreno.beemessenger.push.LocalBroadcastManager
import com.zenreno.beemessenger.push.NotificationHelper
import com.zenreno.beemessenger.utils.immerseStatus
import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.facebook.react.defaults.DefaultReactActivityDelegate

class MainActivity : ReactActivity(),IShowIncomingListener {
    /**
     * Builds the notification text from the two extras. Example: message "hi" with extras "{}"
     * gives "hi\nextras : {}\n". Empty extras leave only "hi\n". A missing message becomes
     * "null\n" through string concatenation. Any exception is swallowed, so a bad intent shows
     * nothing.
     */
    class MessageReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            try {
                if (MESSAGE_RECEIVED_ACTION == intent.action) {
                    val message = intent.getStringExtra(KEY_MESSAGE)
                    val extras = intent.getStringExtra(KEY_EXTRAS)
                    val showMsg = StringBuilder()
                    showMsg.append(message + "\n")
                    if (!TextUtils.isEmpty(extras)) {
                        showMsg.append("extras : " + extras + "\n")
                    }

                    NotificationHelper.showNotification(context, "Miso", showMsg.toString())
                }
            } catch (e: Exception) {

            }
        }
    }

    private var mMessageReceiver: MessageReceiver? = null
    override fun getMainComponentName(): String = "app_miso"

    override fun onCreate(savedInstanceState: Bundle?) {
        // Passes null instead of the saved bundle, so the superclass restores no saved state.
        super.onCreate(null)

        immerseStatus(this)

        // Registered here and unregistered in onDestroy, so mMessageReceiver is non-null for the
        // activity's whole life.
        registerMessageReceiver()
        JPushInterface.clearAllNotifications(this)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.POST_NOTIFICATIONS
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                    REQUEST_NOTIFICATION_PERMISSION
                )
            }
        }
    }
    private fun registerMessageReceiver() {
        mMessageReceiver = MessageReceiver()
        val filter = IntentFilter()
        filter.priority = IntentFilter.SYSTEM_HIGH_PRIORITY
        filter.addAction(MESSAGE_RECEIVED_ACTION)
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver!!, filter)
    }

    override fun onResume() {
        // isForeground is a static @JvmField, so other code, including Java, can read whether this
        // activity is resumed.
        isForeground = true
        super.onResume()
        JPushInterface.setBadgeNumber(this, 0)


        // Set only while resumed and cleared in onPause, so an incoming call is never shown over a
        // paused MainActivity.
        RTCEngine.showIncomingListener = this
    }

    override fun onPause() {
        isForeground = false

        // Cleared before super.onPause, so the listener is gone before the activity finishes
        // pausing.
        RTCEngine.showIncomingListener = null

        super.onPause()
    }

    override fun onDestroy() {
        // Pairs with registerMessageReceiver in onCreate, using the same instance.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver!!)

        super.onDestroy()
    }

    override fun setContentView(view: View?, params: ViewGroup.LayoutParams?) {
        super.setContentView(view, params)


    }

    /**
     * Returns the instance of the [ReactActivityDelegate]. We use [DefaultReactActivityDelegate]
     * which allows you to enable New Architecture with a single boolean flags [fabricEnabled]
     */
    override fun createReactActivityDelegate(): ReactActivityDelegate {
        return DefaultReactActivityDelegate(
            this,
            mainComponentName,  // If you opted-in for the New Architecture, we enable the Fabric Renderer.
            DefaultNewArchitectureEntryPoint.fabricEnabled
        )
    }

    companion object{
        /**
         * The request code passed to requestPermissions in onCreate.
         */
        const val REQUEST_NOTIFICATION_PERMISSION = 1001
        const val KEY_MESSAGE = "message"
        const val KEY_EXTRAS = "extras"

        @JvmField
        var isForeground = false
        /**
         * Senders must broadcast this exact action, with the keys message and extras, for
         * MessageReceiver to act on it.
         */
        const val MESSAGE_RECEIVED_ACTION =
            "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION"
    }

    override fun showIncoming(info: RTCInfo) {
        // The caller may be on another thread. runOnUiThread runs the block at once if already on
        // the UI thread, and otherwise posts it there, so the window is always shown from the UI
        // thread.
        this@MainActivity.runOnUiThread { EasyWindowManager.showIncoming(this@MainActivity, info) }
    }
}
