package com.zenreno.beemessenger.push

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import com.zenreno.beemessenger.R
import java.util.concurrent.atomic.AtomicInteger

/**
 * Posts push messages as notifications on the app's own channel.
 */
object NotificationHelper {
    private const val CHANNEL_ID = "push_message"
    private val nextId = AtomicInteger()

    /** Creates the channel (API 26+); creating it again changes nothing. */
    fun initChannel(ctx: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                CHANNEL_ID, ctx.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH
            )
            ctx.getSystemService(NotificationManager::class.java).createNotificationChannel(channel)
        }
    }

    /** Each message gets its own id, so a new one never replaces an earlier one. */
    fun showNotification(ctx: Context, title: String, text: String) {
        val icon = ctx.applicationInfo.icon
        val builder = NotificationCompat.Builder(ctx, CHANNEL_ID)
            .setSmallIcon(if (icon != 0) icon else android.R.drawable.sym_def_app_icon)
            .setContentTitle(title)
            .setContentText(text)
            .setStyle(NotificationCompat.BigTextStyle().bigText(text))
            .setAutoCancel(true)
        val manager = ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.notify(nextId.incrementAndGet(), builder.build())
    }
}
