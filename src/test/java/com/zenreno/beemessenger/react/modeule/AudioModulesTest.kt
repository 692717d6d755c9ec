/*
 * Drives AudioUtilsModule and AudioRecorderManager through the app's real startup under
 * Robolectric. The speaker test registers a proximity sensor before Js.startMain builds the
 * modules. After each JS call or simulated sensor reading, it reads route() as the pair of
 * AudioManager mode and speakerphone flag. It finishes by checking that stopping the sensor leaves
 * no listener registered.
 */
package com.zenreno.beemessenger.react.modeule

import android.hardware.Sensor
import android.hardware.SensorManager
import android.media.AudioDeviceInfo
import android.media.AudioManager
import com.zenreno.beemessenger.Js
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.AudioDeviceInfoBuilder
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.ShadowSensorManager

/** The app is created on first use, so the device's proximity sensor can exist before the app builds its modules. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class AudioModulesTest {

    @Test
    fun speakerRoutingFollowsJsAndTheProximitySensorUnlessAWiredHeadsetIsIn() {
        // With a maximum range of 5, the test expects readings below it (0 and 1) to switch to the
        // earpiece and a reading equal to it (5) to bring the speaker back.
        val sensor = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY).also { shadowOf(it).setMaximumRange(5f) }
        ShadowSensorManager().addSensor(sensor) // Robolectric's sensor list is device-wide (static)
        Js.startMain()
        val module = Js.module<AudioUtilsModule>("AudioUtilsModule")
        val audio = Js.context.getSystemService(AudioManager::class.java)
        val sensors = shadowOf(Js.context.getSystemService(SensorManager::class.java))
        fun route() = audio.mode to audio.isSpeakerphoneOn
        // Earpiece routing is in-communication mode with the speaker off, and speaker routing is
        // normal mode with it on. Both pairs are built once and shared by every assert below.
        val (earpiece, speaker) = (AudioManager.MODE_IN_COMMUNICATION to false) to (AudioManager.MODE_NORMAL to true)
        fun read(cm: Float) = sensors.sendSensorEventToListeners(
            SensorEventBuilder.newBuilder().setSensor(sensor).setValues(floatArrayOf(cm)).build())

        module.setSpeakerphoneOn(false)
        assertEquals(earpiece, route())
        module.setSpeakerphoneOn(true)
        assertEquals(speaker, route())
        module.startProximitySensor()
        read(0f)
        assertEquals(earpiece, route())
        read(5f)
        assertEquals(speaker, route())
        // Only the two wired output types stop the switching; headphones have no microphone input.
        for ((type, kept) in listOf(AudioDeviceInfo.TYPE_BLUETOOTH_SCO to false, AudioDeviceInfo.TYPE_WIRED_HEADSET to true,
                AudioDeviceInfo.TYPE_WIRED_HEADPHONES to true)) {
            // The speaker is turned back on in each round. So a speaker route after the reading of
            // 1 shows that the output device blocked the switch, and is not state left from the
            // round before.
            module.setSpeakerphoneOn(true)
            shadowOf(audio).setOutputDevices(listOf(AudioDeviceInfoBuilder.newBuilder().setType(type).build()))
            read(1f)
            assertEquals(if (kept) speaker else earpiece, route())
        }
        // Stopping must unregister the module's listener from the shadow SensorManager, which the
        // empty listener list confirms.
        module.stopProximitySensor()
        assertTrue(sensors.listeners.isEmpty())
    }

    @Test
    fun audioRecorderManagerIsRegisteredUnderItsName() {
        // Starting the app registers its native modules, so the lookup by name can succeed.
        Js.startMain()
        assertTrue(Js.context.getNativeModule("AudioRecorderManager") is AudioRecorderManager)
    }
}
