package com.zenreno.beemessenger.push

import android.content.Context
import android.content.Intent
import cn.jpush.android.api.CustomMessage
import cn.jpush.android.service.JPushMessageReceiver
import com.zenreno.beemessenger.MainActivity

/**
 * Forwards JPush custom messages to MainActivity's receiver, which shows them as a notification. A message that
 * arrives while MainActivity is not in the foreground is dropped.
 */
class PushMessageReceiver : JPushMessageReceiver() {
    override fun onMessage(context: Context, customMessage: CustomMessage) {
        if (!MainActivity.isForeground) return
        val intent = Intent(MainActivity.MESSAGE_RECEIVED_ACTION)
            .putExtra(MainActivity.KEY_MESSAGE, customMessage.message)
        if (!customMessage.extra.isNullOrEmpty()) {
            intent.putExtra(MainActivity.KEY_EXTRAS, customMessage.extra)
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }
}
