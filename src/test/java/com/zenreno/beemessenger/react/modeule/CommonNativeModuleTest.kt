/*
 * Checks CommonNativeModule's system-bar calls as JS makes them, under xxhdpi where 1 dp is 3 px.
 * Bar heights reach JS as events only once an activity exists. The changeSystemBar modes and
 * removeImmerse are judged by the window's two bar colors and its light-bar flags. Opening
 * notification settings is judged by the next intent the activity started.
 */
package com.zenreno.beemessenger.react.modeule

import android.graphics.Color
import android.provider.Settings
import android.view.View
import com.facebook.react.bridge.ReadableMap
import com.zenreno.beemessenger.Js
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** CommonNativeModule as JS calls it; density 3, so px and dp differ. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "xxhdpi")
class CommonNativeModuleTest {
    private val module get() = Js.module<CommonNativeModule>("CommonNativeModule")

    @Test
    fun barHeightsReachJsInDpOnlyWithAnActivity() {
        // The recorder only sees events sent from now on, so the call made before any activity
        // exists must leave it empty.
        val events = Js.events()
        module.getStatusBarHeight()
        assertTrue(events.isEmpty())
        val activity = Js.startMain().get()
        // A device whose display is 48 dp taller than the app's window has a navigation bar.
        val display = shadowOf(activity.windowManager.defaultDisplay)
        // 144 px at density 3 is the 48 dp that the NavigationBarHeight event is expected to
        // carry.
        display.setRealHeight(activity.resources.displayMetrics.heightPixels + 144)
        module.getStatusBarHeight()
        module.getNavigationBarHeight()
        // Each event's payload map holds its value under the event's own name, so one getInt(name)
        // reads both events.
        assertEquals(listOf("StatusBarHeight" to 24, "NavigationBarHeight" to 48),
            events.map { (name, data) -> name to (data as ReadableMap).getInt(name) })
    }

    @Test
    fun eachModeAndRemoveImmerseChangeTheSystemBars() {
        val window = Js.startMain().get().window
        val light = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        // Only the two light-bar bits are kept, so 0 means both light flags are cleared.
        fun bars() = listOf(window.statusBarColor, window.navigationBarColor, window.decorView.systemUiVisibility and light)
        // The two booleans set the light flags. The mode picks which bars turn transparent, and a
        // bar that stays opaque becomes white when light and black when not, as the next asserts
        // show.
        module.changeSystemBar("immerse_all", true, true)
        assertEquals(listOf(Color.TRANSPARENT, Color.TRANSPARENT, light), bars())
        module.changeSystemBar("immerse_state", true, true)
        assertEquals(listOf(Color.TRANSPARENT, Color.WHITE, light), bars())
        module.changeSystemBar("immerse_navigation", false, false)
        assertEquals(listOf(Color.BLACK, Color.TRANSPARENT, 0), bars())
        module.removeImmerse()
        assertEquals(listOf(Color.BLACK, Color.BLACK, 0), bars())
    }

    @Test
    fun openNotificationSettingsStartsTheAppsNotificationSettings() {
        val activity = Js.startMain().get()
        module.openNotificationSettings()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, intent.action)
        assertEquals(activity.packageName, intent.getStringExtra(Settings.EXTRA_APP_PACKAGE))
    }
}
