/*
 * Checks PermissionModule.requestAudio called from a thread other than the main one, as JS calls
 * it. It asks only for the permissions still missing among audio recording and the exercise-write
 * permission. It resolves true only when all of them end up granted, and it shows no dialog when
 * all already are. ask() lets the request reach the shadow activity, grants a chosen subset and
 * feeds the result back.
 */
package com.zenreno.beemessenger.react.modeule

import android.Manifest.permission.POST_NOTIFICATIONS
import android.Manifest.permission.RECORD_AUDIO
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import com.zenreno.beemessenger.Js
import com.zenreno.beemessenger.JsPromise
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class PermissionModuleTest {
    private val exercise = "android.permission.health.WRITE_EXERCISE"

    @Test
    fun requestAudioAsksTheMissingPermissionsAndResolvesWhetherAllAreGranted() {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        app.grantPermissions(POST_NOTIFICATIONS) // so MainActivity asks nothing itself
        val activity = shadowOf(Js.startMain().get())
        val module = Js.module<PermissionModule>("PermissionModule")
        // JS asks from its own thread; the user grants `grant` in the system dialog.
        fun ask(asked: List<String>, vararg grant: String) = JsPromise().also { promise ->
            thread { module.requestAudio(promise) }.join()
            Js.idle()
            val request = activity.nextStartedActivityForResult
            // Robolectric records a permission request as an intent started for a result, whose
            // extra lists the names asked for.
            assertEquals(asked, request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)!!.toList())
            // The promise must wait for the user's answer.
            assertFalse(promise.settled)
            app.grantPermissions(*grant)
            activity.receiveResult(request.intent, Activity.RESULT_OK, Intent())
            Js.idle()
        }

        assertEquals(false, ask(listOf(RECORD_AUDIO, exercise)).value)
        assertEquals(false, ask(listOf(RECORD_AUDIO, exercise), RECORD_AUDIO).value)
        // RECORD_AUDIO was granted in the previous round, so only the exercise permission is asked
        // this time.
        assertEquals(true, ask(listOf(exercise), exercise).value)
        // With everything granted, the promise settles during the call itself, and no permission
        // request is started.
        val granted = JsPromise().also(module::requestAudio)
        assertEquals(true, granted.value)
        assertNull(activity.nextStartedActivityForResult)
    }
}
