/*
 * Sends the broadcast the push SDK uses for custom messages and reads back the notifications
 * posted. Each test starts MainActivity first.
 */
package com.zenreno.beemessenger.push

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import cn.jpush.android.api.JPushInterface
import com.zenreno.beemessenger.Js
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A JPush custom message, delivered as the SDK broadcasts it, ends as a notification while MainActivity is shown. */
@RunWith(RobolectricTestRunner::class)
class PushMessageReceiverTest {
    private val app = RuntimeEnvironment.getApplication()

    /** Title and text of every notification shown once the messages, sent together, are delivered. */
    private fun push(vararg messages: String, extra: String? = null): List<Pair<String?, String?>> {
        for (message in messages) {
            // Addressed to this app, with its package name as the category.
            val intent = Intent("cn.jpush.android.intent.RECEIVE_MESSAGE").addCategory(app.packageName)
                .setPackage(app.packageName).putExtra(JPushInterface.EXTRA_MESSAGE, message)
            if (extra != null) intent.putExtra(JPushInterface.EXTRA_EXTRA, extra)
            app.sendBroadcast(intent)
        }
        Js.idle()
        // Every notification posted so far in the test, not only those from this call.
        return shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.map {
            it.extras.getString(Notification.EXTRA_TITLE) to it.extras.getCharSequence(Notification.EXTRA_TEXT)?.toString()
        }
    }

    @Test
    fun customMessageInForegroundBecomesANotificationWithItsExtras() {
        Js.startMain()
        // The title is fixed, and the text is the message, a newline, then an "extras : " line
        // holding the extras.
        assertEquals(listOf("Miso" to "hello\nextras : {\"room\":7}\n"), push("hello", extra = "{\"room\":7}"))
    }

    @Test
    fun eachMessageItsOwnNotificationNoExtrasLineWithoutExtrasAndNoneOncePaused() {
        val main = Js.startMain()
        val shown = setOf("Miso" to "hi\n", "Miso" to "again\n")
        // Two messages give two notifications. Without extras, the text is the message and a
        // newline.
        assertEquals(shown, push("hi", "again").toSet())
        main.pause()
        // Once MainActivity is paused, the new message adds no notification.
        assertEquals(shown, push("later").toSet())
    }
}
