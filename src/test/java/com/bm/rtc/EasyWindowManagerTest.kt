/*
 * Tests the window EasyWindowManager shows for incoming calls, which reach it through RTCModule's
 * callVideo and are moved along by idling Robolectric's main looper. Incoming calls queue up, and
 * the window shows one at a time. A reject, an accept or a channel-query result takes a call out
 * of the queue, and the next queued call shows two seconds later. Each test starts MainActivity
 * first. The teardown ends every rtcId the tests use, so the shared manager is empty for the next
 * test.
 */
package com.bm.rtc

import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.facebook.react.bridge.ReadableMap
import com.zenreno.beemessenger.IndexActivity
import com.zenreno.beemessenger.Js
import com.zenreno.beemessenger.react.modeule.RTCModule
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWindowManagerImpl

/** The incoming-call window on screen, if any (windows of every activity share the display's list). */
internal fun incomingWindow(): View? =
    Shadow.extract<ShadowWindowManagerImpl>(RuntimeEnvironment.getApplication().getSystemService(WindowManager::class.java))
        .views.firstOrNull { it.findViewById<View>(R.id.descTv) != null }

/** A channel-query answer as the server sends it through JS. */
internal fun channel(rtcId: String, status: Int, token: String = "") =
    """{"code":0,"data":{"rtc":{"rtcId":"$rtcId","status":$status,"memberList":[{"userId":7,"sdkToken":"$token","status":1}]}}}"""

@RunWith(RobolectricTestRunner::class)
class EasyWindowManagerTest {
    private val app = shadowOf(RuntimeEnvironment.getApplication())
    /**
     * A getter, so the module is fetched from the current React context on each use.
     */
    private val rtc get() = Js.module<RTCModule>("RTCModule")

    // The manager is an app-wide object: every call a test queued is ended, so the next test starts empty.
    @After
    fun endCalls() {
        // These six ids are every rtcId that any test in this class queues.
        listOf("w1", "w2", "w3", "w4", "w5", "w6").forEach(EasyWindowManager::destroy)
        // Two seconds outlast the delay before a queued call shows, so no delayed show runs into
        // the next test.
        Js.idleFor(2_000)
    }

    /**
     * Each id is also passed as the caller's name, so texts()[0] shows the id. A repeated id calls
     * callVideo again for it.
     */
    private fun call(vararg ids: String, video: Boolean = true) = ids.forEach { rtc.callVideo(it, "7", "8", it, "", false, video) }
    /**
     * Reads the name, pinyin and description views of the window on screen. In these tests a name
     * such as "w1" gives "w" in the pinyin view.
     */
    private fun texts() = listOf(R.id.userNameTv, R.id.pinyin, R.id.descTv).map { incomingWindow()!!.findViewById<TextView>(it).text.toString() }
    /**
     * Idles after the click so the work it posts, such as events and removals, runs before the
     * test asserts.
     */
    private fun click(id: Int) = incomingWindow()!!.findViewById<View>(id).performClick().also { Js.idle() }
    /**
     * Takes the next activity the app started, requires it to be RTCCallActivity and returns its
     * toUserName and isAccept extras, with isAccept false when absent.
     */
    private fun started() = app.nextStartedActivity.run {
        assertEquals(RTCCallActivity::class.java.name, component!!.className)
        getStringExtra("toUserName") to getBooleanExtra("isAccept", false)
    }

    @Test
    fun queuedCallsShowOneAtATimeRejectShowsTheNextAfterTwoSecondsAndAcceptOpensTheCall() {
        // The listener is added before any call, so the reject's event is recorded.
        val events = Js.events()
        Js.startMain()
        // Drops the activities started so far, so started() later sees only the call screen.
        app.clearNextStartedActivities()
        // w1 is asked for twice, yet after its reject the window goes on to w2, so the repeat
        // brings no second w1 window.
        call("w1", "w1")
        call("w2", video = false)
        Js.idle()
        assertEquals(listOf("w1", "w", "Invites you to a video call"), texts())
        click(R.id.reject)
        assertNull(incomingWindow())
        // The reject hides the window at once and sends exactly one event, with isAccept false for
        // w1.
        assertEquals(mapOf("isAccept" to false, "rtcId" to "w1"), (events.single().second as ReadableMap).toHashMap())
        // The next queued call appears only after two seconds.
        Js.idleFor(2_000)
        assertEquals(listOf("w2", "w", "Invites you to a voice call"), texts())
        click(R.id.accept)
        assertEquals("w2" to true, started())
        Js.idleFor(2_000)
        assertNull(incomingWindow())
    }

    @Test
    fun aCallArrivingWithinTwoSecondsOfAnEndedOneStaysShown() {
        Js.startMain()
        call("w1")
        Js.idle()
        click(R.id.reject)
        call("w2", "w3")
        Js.idle()
        Js.idleFor(2_000)
        // Once the gap is over, w2 is the call shown, not w3.
        assertEquals("w2", texts()[0])
    }

    @Test
    fun channelResultsRemoveCallsTapOpensUnansweredAndTheWindowFollowsTheResumedActivity() {
        val main = Js.startMain()
        app.clearNextStartedActivities()
        call("w3", "w4", "w5", "w6")
        Js.idle()
        // Statuses -1, 3 and -2 drop w4, w5 and the shown w3. Only w6, answered with status 1,
        // stays queued.
        listOf("w4" to -1, "w5" to 3, "w6" to 1, "w3" to -2).forEach { rtc.queryChannelResult(channel(it.first, it.second)) }
        Js.idle()
        // Dropping the shown call hides the window at once, and the remaining call appears two
        // seconds later.
        assertNull(incomingWindow())
        Js.idleFor(2_000)
        assertEquals("w6", texts()[0])

        main.pause()
        val index = Robolectric.buildActivity(IndexActivity::class.java).setup().get()
        Js.idle()
        // With MainActivity paused and IndexActivity resumed, the window now belongs to
        // IndexActivity's context.
        assertSame(index, incomingWindow()!!.context)
        // Tapping the window's root, rather than accept, opens the call screen with isAccept
        // false.
        click(R.id.rootView)
        assertEquals("w6" to false, started())
    }
}
