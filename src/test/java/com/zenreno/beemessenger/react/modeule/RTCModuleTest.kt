/*
 * Checks RTCModule and RTCEngine. callVideo either starts RTCCallActivity for the caller or shows
 * an incoming-call window for the callee, and does neither while RTCEngine.hasJoined is set.
 * Answers become JS events, and channel query results are passed to every registered listener on
 * the UI thread. Because RTCEngine's state is static, endCall resets hasJoined, destroys the
 * window opened for m4 and idles 2 s after each test.
 */
package com.zenreno.beemessenger.react.modeule

import android.content.Intent
import android.widget.TextView
import com.bm.rtc.*
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.UiThreadUtil
import com.zenreno.beemessenger.Js
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class RTCModuleTest {
    private val app = shadowOf(RuntimeEnvironment.getApplication())
    private val rtc get() = Js.module<RTCModule>("RTCModule")

    @After
    fun endCall() {
        // hasJoined is static and would otherwise carry into the next test.
        RTCEngine.hasJoined = false
        EasyWindowManager.destroy("m4")
        Js.idleFor(2_000)
    }

    @Test
    fun callerOpensTheCallScreenCalleeGetsTheWindowAndBothWaitWhileJoined() {
        rtc.callVideo("m1", "7", "8", "Bob", "http://127.0.0.1/b.png", true, true)
        val intent = app.nextStartedActivity
        // The caller path runs before MainActivity exists and starts the call screen with
        // FLAG_ACTIVITY_NEW_TASK.
        assertEquals(RTCCallActivity::class.java.name to Intent.FLAG_ACTIVITY_NEW_TASK, intent.component!!.className to intent.flags)
        @Suppress("DEPRECATION")
        assertEquals(listOf("m1", "7", "8", "Bob", "http://127.0.0.1/b.png", true, true, false),
            listOf("rtcId", "uid", "toUserId", "toUserName", "toUserAvatar", "isSender", "isVideo", "isAccept").map { intent.extras!!.get(it) })

        Js.startMain()
        // Clearing the list means the null check below sees only activities started by the calls
        // that follow.
        app.clearNextStartedActivities()
        RTCEngine.hasJoined = true
        rtc.callVideo("m2", "7", "8", "Bob", "", true, true)
        rtc.callVideo("m3", "7", "8", "Cy", "", false, true)
        Js.idle()
        // While joined, neither the caller call nor the callee call starts a screen or shows a
        // window.
        assertNull(app.nextStartedActivity ?: incomingWindow())
        RTCEngine.hasJoined = false
        rtc.callVideo("m4", "7", "8", "Ann", "", false, false)
        Js.idle()
        // The incoming window shows the caller name that was passed to callVideo.
        assertEquals("Ann", incomingWindow()!!.findViewById<TextView>(R.id.userNameTv).text.toString())
    }

    @Test
    fun answersAndQueriesReachJsAndChannelResultsReachEveryListenerOnTheUiThread() {
        val events = Js.events()
        RTCEngine.callAnswer(true, "m5")
        RTCEngine.callAnswer(false, "m6")
        // An accepted answer also sends a queryChannel event with the same rtcId. A refused answer
        // sends only callAnswer.
        assertEquals(listOf("callAnswer" to mapOf("isAccept" to true, "rtcId" to "m5"), "queryChannel" to mapOf("rtcId" to "m5"),
            "callAnswer" to mapOf("isAccept" to false, "rtcId" to "m6")), events.map { it.first to (it.second as ReadableMap).toHashMap() })

        val seen = mutableListOf<Pair<String, Boolean>>()
        val listeners = List(2) {
            object : IJoinChannelListener {
                override fun queryChannelResult(result: String) { seen += result to UiThreadUtil.isOnUiThread() }
            }
        }
        RTCEngine.joinChannelListeners += listeners
        // The result is delivered from another thread. Each listener records whether it ran on the
        // UI thread, so both entries must read true once the looper drains.
        thread { rtc.queryChannelResult("{}") }.join()
        Js.idle()
        // Removing the listeners keeps them out of later tests, since the list lives on RTCEngine.
        RTCEngine.joinChannelListeners -= listeners.toSet()
        assertEquals(listOf("{}" to true, "{}" to true), seen)
    }
}
