/*
 * Runs ForegroundService through Robolectric's service controller twice, once started and once
 * bound, and expects the same foreground notification both times. The notification is checked on
 * the service shadow and in the NotificationManager shadow.
 */
package com.alivc.rtc.share

import android.app.Notification
import android.app.NotificationManager
import com.zenreno.beemessenger.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ForegroundServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    private val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))

    @Test
    fun startAndBindEachGoForegroundWithNotification17UntilDestroyed() {
        for (bind in listOf(false, true)) {
            val controller = Robolectric.buildService(ForegroundService::class.java).create()
            // startCommand(0, 1) passes no flags and start id 1.
            if (bind) controller.bind() else controller.startCommand(0, 1)
            val service = shadowOf(controller.get())
            val n = service.lastForegroundNotification
            assertEquals(17, service.lastForegroundNotificationId)
            assertEquals("alirtc_push", n.channelId)
            assertEquals(app.getString(R.string.app_name), n.extras.getString(Notification.EXTRA_TITLE))
            // The foreground notification must also be the one the NotificationManager holds under
            // id 17.
            assertEquals(n, notifications.getNotification(17))
            controller.destroy()
            assertTrue(service.isForegroundStopped)
            // Destroy must both leave the foreground state and remove the notification.
            assertNull(notifications.getNotification(17))
        }
    }
}
