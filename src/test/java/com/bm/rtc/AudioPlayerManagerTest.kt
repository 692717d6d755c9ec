/*
 * Drives AudioPlayerManager through assets, file paths, content URIs and raw resources, and reads
 * its private static mediaPlayer by reflection to see which player is current. Each source is
 * registered with the shadow under the same string the player will be given. The main looper is
 * then advanced past the 1 s length to reach completion.
 */
package com.bm.rtc

import android.media.MediaPlayer
import com.zenreno.beemessenger.Js
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo
import org.robolectric.shadows.ShadowMediaPlayer.State
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.util.concurrent.TimeUnit

/** Robolectric's MediaPlayer shadow stands for the decoder: each source gets its media info (1 s long). */
@RunWith(RobolectricTestRunner::class)
class AudioPlayerManagerTest {
    /**
     * Created on first use, so the transform set in the init block is in place before any asset is
     * opened.
     */
    private val activity by lazy { Js.startMain().get() }

    init { // an asset comes as (fd, offset, length): its offset in the package names it
        DataSource.setFileDescriptorTransform { _, offset -> "fd@$offset" }
    }

    private fun known(source: String) = ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), MediaInfo(1000, 0))
    private fun knownAsset(name: String) = known(activity.assets.openFd(name).use { "fd@${it.startOffset}" })
    /**
     * Null means no player is held.
     */
    private fun player() = AudioPlayerManager::class.java.getDeclaredField("mediaPlayer").apply { isAccessible = true }.get(null) as MediaPlayer?

    @Test
    fun theCallRingtoneLoopsUntilStoppedAndPausesAndResumes() {
        knownAsset("lim_rtc_call.mp3")
        AudioPlayerManager.playAsset(activity, "lim_rtc_call.mp3", true)
        val ringing = player()!!
        // 3.5 s is three and a half plays of the 1 s clip, so it still playing here means it
        // loops.
        ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS)
        assertTrue(AudioPlayerManager.isPlaying())
        AudioPlayerManager.pause()
        assertFalse(AudioPlayerManager.isPlaying())
        AudioPlayerManager.resume()
        assertTrue(AudioPlayerManager.isPlaying())
        AudioPlayerManager.stop()
        // Stop must release the ringing player (END), not only stop it.
        assertEquals(State.END, shadowOf(ringing).state)
        assertFalse(AudioPlayerManager.isPlaying())
    }

    @Test
    fun oneShotsAreReleasedAtTheEndEachPlayReleasesThePreviousAndFailuresLeaveNoPlayer() {
        // Its 8 bytes are never decoded, because the shadow supplies the media info.
        val file = File(activity.filesDir, "tone.mp3").apply { writeBytes(ByteArray(8)) }.path
        val content = "content://com.zenreno.beemessenger.provider/files/tone.mp3"
        knownAsset("lim_rtc_receive.mp3")
        known("file://$file")
        known(content)
        for (play in listOf({ AudioPlayerManager.playAsset(activity, "lim_rtc_receive.mp3") },
                { AudioPlayerManager.playFile(activity, file) }, { AudioPlayerManager.playFile(activity, content) })) {
            play()
            val once = player()!!
            assertTrue(AudioPlayerManager.isPlaying())
            // 1.1 s passes the 1 s end, so completion must have released the one-shot player and
            // cleared the field.
            ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS)
            assertEquals(State.END, shadowOf(once).state)
            assertNull(player())
        }

        AudioPlayerManager.playFile(activity, file, true)
        val looping = player()!!
        // A missing asset fails, yet the looping player before it must still be released, and
        // nothing plays afterwards.
        AudioPlayerManager.playAsset(activity, "no_such.mp3")
        assertEquals(State.END, shadowOf(looping).state)
        assertFalse(AudioPlayerManager.isPlaying())
        assertTrue(ShadowLog.getLogsForTag("AudioPlayerManager").any { it.msg.startsWith("playAsset error") })
        // No raw resource is defined (R.raw names only absent placeholders): create() gives no player.
        AudioPlayerManager.playRaw(activity, com.zenreno.beemessenger.R.raw.src_assets_sounds_sound)
        assertNull(player())
    }
}
