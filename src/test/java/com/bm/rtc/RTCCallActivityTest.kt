/*
 * Drives RTCCallActivity end to end. open() starts the screen from the intent RTCEngine.startCall
 * makes and answers its permission request. After that the tests send channel-query results
 * through RTCModule and call the engine's notify callbacks as the remote side. Idling the main
 * looper moves the call's timers. The tests check the engine's state, the screen's views, the
 * ringtone player and the callAnswer events sent to JS. Teardown destroys every opened screen,
 * ends the extra c2 call, lets the two-second delay pass and clears RTCEngine's static join
 * listeners, so none of them carries into the next test.
 */
package com.bm.rtc

import android.Manifest.permission.CAMERA
import android.Manifest.permission.RECORD_AUDIO
import android.app.Activity.RESULT_OK
import android.app.AlertDialog.BUTTON_NEGATIVE
import android.app.AlertDialog.BUTTON_POSITIVE
import android.content.pm.PackageManager.FEATURE_PICTURE_IN_PICTURE
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alivc.rtc.AliRtcEngine
import com.facebook.react.bridge.ReadableMap
import com.zenreno.beemessenger.Js
import com.zenreno.beemessenger.react.modeule.RTCModule
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.*
import java.time.Duration

// The call timer reads System.currentTimeMillis: instrumenting the package puts it on Robolectric's clock.
@Config(instrumentedPackages = ["com.bm.rtc"])
@RunWith(RobolectricTestRunner::class)
class RTCCallActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val rtc get() = Js.module<RTCModule>("RTCModule")
    /**
     * Every controller opened, including both screens in a test that opens two, so teardown
     * destroys them all.
     */
    private val screens = mutableListOf<ActivityController<RTCCallActivity>>()
    /**
     * Registered when the test instance is created, before any screen opens, so answers() sees
     * every callAnswer event.
     */
    private val events = Js.events()
    /**
     * Set by open(). The engine and peer getters read it, so they can be used only after open().
     */
    private lateinit var act: RTCCallActivity
    private val engine get() = AliRtcEngine.getInstance(act)
    /**
     * The engine's callback object, called directly to act as the other party.
     */
    private val peer get() = engine.rtcEngineNotify
    /**
     * The callAnswer data that every call ended in these tests is expected to send.
     */
    private val refused = mapOf("isAccept" to false, "rtcId" to "c1")

    @Before
    fun setUp() {
        // Every media file reports a 5000 ms duration and prepares without delay, so the ringtone
        // can play.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(5000, 0) }
        // Layout frames must not push the clock on, or the one-second ticks drift.
        ShadowChoreographer.setFrameDelay(Duration.ZERO)
    }

    @After
    fun close() {
        screens.forEach { it.destroy() }
        // c2 is the second incoming call queued by the callee test.
        EasyWindowManager.destroy("c2")
        Js.idleFor(2_000)
        RTCEngine.joinChannelListeners.clear()
    }

    /** Opens the screen with the intent RTCEngine.startCall makes and answers its permission request. */
    private fun open(sender: Boolean = true, video: Boolean = true, grant: Boolean = true, asked: List<String>? = null) {
        RTCEngine.startCall(app, RTCInfo("c1", "7", "8", "Eve", "", sender, video), false)
        // Builds the activity from the intent that startCall queued on the application.
        screens += Robolectric.buildActivity(RTCCallActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        act = screens.last().get()
        // Runs the work the activity posted, which includes its permission request.
        Js.idle()
        answerPermissions(grant, asked)
    }

    private fun answerPermissions(grant: Boolean, asked: List<String>?) {
        // Drains started-for-result intents until it finds the permission request, and returns if
        // none was made.
        val request = generateSequence { shadowOf(act).nextStartedActivityForResult }
            .firstOrNull { it.intent.action == "android.content.pm.action.REQUEST_PERMISSIONS" } ?: return
        val names = request.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")!!
        asked?.let { assertEquals(it, names.toList()) }
        // A popup is showing while permissions are asked, and the answer must close it.
        val popup = shadowOf(app).latestPopupWindow
        assertTrue(popup.isShowing)
        // Denying leaves the permissions ungranted, but the result is still delivered.
        if (grant) shadowOf(app).grantPermissions(*names)
        shadowOf(act).receiveResult(request.intent, RESULT_OK, null)
        Js.idle()
        assertFalse(popup.isShowing)
    }

    private fun <T : View> view(id: Int) = act.findViewById<T>(id)
    private fun text(id: Int) = view<TextView>(id)?.text.toString()
    private fun click(id: Int) = view<View>(id).performClick().also { Js.idle() }
    /**
     * Sends a channel-query answer, for c1 unless another rtcId is given, the way JS passes on the
     * server's reply.
     */
    private fun result(status: Int, rtcId: String = "c1", token: String = "") =
        rtc.queryChannelResult(channel(rtcId, status, token)).also { Js.idle() }
    private fun answers() = events.filter { it.first == "callAnswer" }.map { (it.second as ReadableMap).toHashMap() }

    @Test
    fun callerRingsJoinsOnceTimesTheCallWithHeartbeatsAndEndsWhenThePeerFallsSilent() {
        // A video call asks for the camera and the microphone, in that order.
        open(asked = listOf(CAMERA, RECORD_AUDIO))
        assertTrue(AudioPlayerManager.isPlaying() && engine.isPreviewing)
        result(1, token = "t1")
        result(1, token = "t2")
        // Two status-1 results with different tokens: the engine joins once and keeps the first
        // token, t1.
        assertEquals(true to "t1", engine.isInChannel to engine.getSetting("token"))
        peer.onRemoteUserOnLineNotify("8", 0)
        // The peer came online, and 65.5 s later the state shows 01:05 with 66 data-channel
        // messages sent.
        Js.idleFor(65_500)
        assertFalse(AudioPlayerManager.isPlaying())
        assertEquals("01:05" to 66, text(R.id.stateTv) to engine.sentDataChannelMsgs.size)
        // A message from the peer every 9 s keeps the call alive.
        repeat(2) {
            peer.onDataChannelMessage("8", AliRtcEngine.AliRtcDataChannelMsg())
            Js.idleFor(9_000)
        }
        // 9 s after the last message, the call still runs.
        assertFalse(act.isFinishing)
        Js.idleFor(1_500)
        // By 10.5 s of silence, the screen finishes, RTCEngine has left the channel and one
        // refusal has been sent.
        assertTrue(act.isFinishing && !RTCEngine.hasJoined)
        assertEquals(listOf(refused), answers())
    }

    @Test
    fun deniedPermissionOffersTheSettingsAndTheCancelEndsTheCall() {
        // A voice call asks only for the microphone.
        open(video = false, grant = false, asked = listOf(RECORD_AUDIO))
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(app.getString(R.string.rtc_permission_desc), shadowOf(dialog).message.toString())
        dialog.getButton(BUTTON_POSITIVE).performClick()
        Js.idle()
        val settings = shadowOf(act).nextStartedActivityForResult.intent
        // The dialog's positive button opens this app's details page in the system settings.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS to "package:${app.packageName}", settings.action to settings.dataString)
        // Coming back from the settings asks again. Denied again, the negative button ends the
        // call.
        shadowOf(act).receiveResult(settings, RESULT_OK, null)
        Js.idle()
        answerPermissions(false, listOf(RECORD_AUDIO))
        ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_NEGATIVE).performClick()
        Js.idle()
        assertTrue(act.isFinishing)
        assertEquals(listOf(refused), answers())
    }

    @Test
    fun unansweredCallerEndsAfterAMinuteAndCancelledChannelsEndWithAToast() {
        open()
        // An unanswered caller is still running at 59 s and has ended by 60.5 s.
        Js.idleFor(59_000)
        assertFalse(act.isFinishing)
        Js.idleFor(1_500)
        assertTrue(act.isFinishing)
        assertEquals(listOf(refused), answers())

        // A second screen on the same c1 channel.
        open()
        // Status -2 for c1 and -1 for another rtcId leave the call running. Status 3 for c1 ends
        // it with the cancelled toast.
        result(-2)
        result(-1, "other")
        assertFalse(act.isFinishing)
        result(3)
        assertTrue(act.isFinishing)
        assertEquals(app.getString(R.string.rtc_cancelled), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun calleeSeesOtherCallsAndItsButtonsAnswerMuteSwitchAndLeave() {
        open(sender = false)
        // Another call arriving during this one is shown in the incoming window over the call
        // screen.
        rtc.callVideo("c2", "7", "9", "Zed", "", false, true)
        Js.idle()
        assertEquals("Zed", incomingWindow()!!.findViewById<TextView>(R.id.userNameTv).text.toString())
        assertTrue(AudioPlayerManager.isPlaying())
        // Answering stops the ring, hides the answer button and sends callAnswer and then
        // queryChannel to JS.
        click(R.id.answerIv)
        assertFalse(AudioPlayerManager.isPlaying())
        assertEquals(View.GONE, view<View>(R.id.answerIv).visibility)
        assertEquals(listOf("callAnswer", "queryChannel"), events.map { it.first })
        result(1, token = "t1")
        // Joining starts the preview, and the c2 window loses its accept button.
        assertTrue(engine.isPreviewing)
        assertEquals(View.GONE, incomingWindow()!!.findViewById<View>(R.id.accept).visibility)
        // The microphone is toggled twice, so it ends unmuted. Remote audio ends muted, the camera
        // off and the back camera selected.
        listOf(R.id.muteMicroIv, R.id.muteRemoteIv, R.id.videoControlIv, R.id.switchCameraIv, R.id.muteMicroIv).forEach(::click)
        assertEquals(listOf(false, true, false, true),
            listOf(engine.isMicMuted, engine.isRemoteAudioMuted, engine.isCameraEnabled, engine.getSetting("backCamera")))
        // Leaving finishes the screen, leaves the channel and sends a refusal last.
        click(R.id.leaveIv)
        assertTrue(act.isFinishing && !engine.isInChannel)
        assertEquals(refused, answers().last())
    }

    @Test
    fun backEntersPictureInPictureWithTheDurationAndLeavingRestoresTheViews() {
        // Without this feature, back would not enter picture-in-picture.
        shadowOf(app.packageManager).setSystemFeature(FEATURE_PICTURE_IN_PICTURE, true)
        open()
        result(1, token = "t1")
        peer.onRemoteUserOnLineNotify("8", 0)
        peer.onRemoteTrackAvailableNotify("8", AliRtcEngine.AliRtcAudioTrack.AliRtcAudioTrackMic, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera)
        Js.idleFor(3_000)
        act.onBackPressedDispatcher.onBackPressed()
        assertTrue(act.isInPictureInPictureMode)
        // The mode-change callback is delivered by hand.
        act.onPictureInPictureModeChanged(true, act.resources.configuration)
        Js.idleFor(2_500)
        // 3 s plus 2.5 s since the peer came online shows 00:05, with the bottom controls hidden.
        assertEquals(View.GONE to "00:05", view<View>(R.id.bottomLayout).visibility to text(R.id.durationTv))
        act.onPictureInPictureModeChanged(false, act.resources.configuration)
        // The controls return. text() gives "null", so durationTv is no longer found or has no
        // text.
        assertEquals(View.VISIBLE to "null", view<View>(R.id.bottomLayout).visibility to text(R.id.durationTv))
        // After both mode changes, the container holds one child.
        assertEquals(1, view<ViewGroup>(R.id.container).childCount)
    }
}
