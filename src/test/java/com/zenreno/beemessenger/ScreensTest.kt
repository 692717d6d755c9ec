/*
 * Builds the splash, guide and main screens with Robolectric and acts on them as a user would, by
 * swiping pages, clicking and pausing. The tests check which activity each screen starts and when.
 * The guide's button records that the first run is over, which changes the splash's target.
 * MainActivity asks for notification permission, clears existing notifications and the badge, and
 * is RTCEngine's incoming-call listener only while resumed.
 */
package com.zenreno.beemessenger

import android.Manifest.permission.POST_NOTIFICATIONS
import android.app.NotificationManager
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import cn.jpush.android.api.JPushInterface
import com.bm.rtc.RTCEngine
import com.zenreno.beemessenger.push.NotificationHelper
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Splash, guide and main screen as the app starts them. */
@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Indices of the dots whose drawable comes from the active indicator. The tests expect exactly
     * one.
     */
    private fun activeDots(dots: LinearLayout) = (0 until dots.childCount).filter {
        shadowOf((dots.getChildAt(it) as ImageView).drawable).createdFromResId == R.drawable.indicator_active
    }

    /** A finger dragging from the right to the left side of the list, then lifted. */
    private fun swipeLeft(list: RecyclerView) {
        // Every event shares the down time t and is 10 ms after the one before.
        val t = SystemClock.uptimeMillis()
        val y = list.height / 2f
        // Five points at 90% down to 10% of the width drag the list left across 80% of its width.
        val xs = listOf(0.9f, 0.7f, 0.5f, 0.3f, 0.1f).map { it * list.width }
        xs.forEachIndexed { i, x ->
            val action = if (i == 0) MotionEvent.ACTION_DOWN else MotionEvent.ACTION_MOVE
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10L, action, x, y, 0))
        }
        // Lifted at the last point.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + xs.size * 10L, MotionEvent.ACTION_UP, xs.last(), y, 0))
        // One second lets the list settle on its new page.
        Js.idleFor(1000)
    }

    @Test
    fun guidePagesFollowTheirDotAndItsButtonLeavesForMainForGood() {
        val guide = Robolectric.buildActivity(IndexActivity::class.java).setup().get()
        val pages = guide.findViewById<RecyclerView>(R.id.viewPagerRecyclerView)!!
        val dots = guide.findViewById<LinearLayout>(R.id.indicatorLayout)!!
        // Three pages, starting on the first.
        assertEquals(3, dots.childCount)
        assertEquals(listOf(0), activeDots(dots))
        swipeLeft(pages)
        assertEquals(listOf(1), activeDots(dots))
        swipeLeft(pages)
        assertEquals(listOf(2), activeDots(dots))

        // Found among the list's children, which by now show the last page.
        pages.findViewById<View>(R.id.btn)!!.performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(guide).nextStartedActivity.component!!.className)
        assertTrue(guide.isFinishing)

        // isFirst is now stored false: the splash goes straight to MainActivity, after about a second.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Nothing has started at 900 ms. MainActivity starts by 1000 ms and the splash finishes.
        Js.idleFor(900)
        assertNull(shadowOf(splash).nextStartedActivity)
        Js.idleFor(100)
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun splashDestroyedBeforeItsTimerOpensNothing() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup()
        // Destroying the splash before its timer fires means nothing opens, even after two
        // seconds.
        splash.pause().stop().destroy()
        Js.idleFor(2000)
        assertNull(shadowOf(splash.get()).nextStartedActivity)
    }

    @Test
    fun mainAsksForNotificationsClearsThemAndTakesCallsOnlyWhileResumed() {
        val notifications = app.getSystemService(NotificationManager::class.java)!!
        // A notification and a badge of 3 exist before MainActivity starts.
        NotificationHelper.showNotification(app, "Miso", "earlier")
        JPushInterface.setBadgeNumber(app, 3)
        val main = Js.startMain()
        val activity = main.get()

        val asked = shadowOf(activity).lastRequestedPermission
        // MainActivity asks for POST_NOTIFICATIONS with its own request code.
        assertArrayEquals(arrayOf(POST_NOTIFICATIONS), asked.requestedPermissions)
        assertEquals(MainActivity.REQUEST_NOTIFICATION_PERMISSION, asked.requestCode)
        // Starting also removed every notification and set the badge number to 0.
        assertTrue(shadowOf(notifications).allNotifications.isEmpty())
        assertEquals(0, app.getSharedPreferences("jpush_stand_in", 0).getInt("badge_number", -1))
        // The listener is set on resume and cleared on pause.
        assertSame(activity, RTCEngine.showIncomingListener)
        main.pause()
        assertNull(RTCEngine.showIncomingListener)
        main.resume()
        assertSame(activity, RTCEngine.showIncomingListener)
    }

    @Test
    fun mainDoesNotAskForNotificationsOnceGranted() {
        shadowOf(app).grantPermissions(POST_NOTIFICATIONS)
        // With the permission already granted, no request is made.
        assertNull(shadowOf(Js.startMain().get()).lastRequestedPermission)
    }
}
