package com.zenreno.beemessenger.push

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper

/**
 * In-process broadcasts: a sent intent goes, on the main looper, to every receiver whose filter matches it and
 * that is still registered then. Nothing leaves the app.
 */
class LocalBroadcastManager private constructor(context: Context) {
    private val appContext = context.applicationContext
    private val handler = Handler(Looper.getMainLooper())
    private val receivers = mutableListOf<Pair<BroadcastReceiver, IntentFilter>>()

    fun registerReceiver(receiver: BroadcastReceiver, filter: IntentFilter) {
        synchronized(receivers) { receivers.add(receiver to filter) }
    }

    fun unregisterReceiver(receiver: BroadcastReceiver) {
        synchronized(receivers) { receivers.removeAll { it.first === receiver } }
    }

    /** Returns whether any receiver matched. Delivery happens later, on the main thread. */
    fun sendBroadcast(intent: Intent): Boolean {
        val matched = synchronized(receivers) {
            receivers.filter { it.second.match(appContext.contentResolver, intent, false, TAG) >= 0 }
        }
        if (matched.isEmpty()) return false
        handler.post {
            matched.forEach { entry ->
                if (synchronized(receivers) { entry in receivers }) entry.first.onReceive(appContext, intent)
            }
        }
        return true
    }

    companion object {
        private const val TAG = "LocalBroadcastManager"

        @Volatile
        private var instance: LocalBroadcastManager? = null

        /** One per Application: a new one (as a test runner creates per test) starts with no receivers. */
        @JvmStatic
        fun getInstance(context: Context): LocalBroadcastManager = synchronized(this) {
            instance?.takeIf { it.appContext === context.applicationContext }
                ?: LocalBroadcastManager(context).also { instance = it }
        }
    }
}
