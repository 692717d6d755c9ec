/*
 * Checks c.getRtcDir against Robolectric's storage. With external storage mounted it must return
 * the external files dir and create Ali_RTC_INFO in it. With storage removed it must fall back to
 * the files dir, and a null context gives an empty string. The helper removes storage by marking
 * its state MEDIA_REMOVED and the external dir removable.
 */
package com.alivc.rtc.f

import android.os.Environment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class RtcDirTest {
    private val app = RuntimeEnvironment.getApplication()

    // The settled dir is a static of the class loader Robolectric keeps between tests.
    @Before
    fun forgetSettledDir() = c::class.java.getDeclaredField("cachedPath").run { isAccessible = true; set(null, "") }

    private fun removeStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED)
        ShadowEnvironment.setExternalStorageRemovable(Environment.getExternalStorageDirectory(), true)
    }

    @Test
    fun usesTheExternalFilesDirAndKeepsIt() {
        val dir = app.getExternalFilesDir(null)!!.path
        assertEquals(dir, c.getRtcDir(app))
        assertTrue(File(dir, "Ali_RTC_INFO").isDirectory)
        // Removing storage after the first call must not move the directory: the first answer is
        // kept.
        removeStorage()
        assertEquals(dir, c.getRtcDir(app))
    }

    @Test
    fun fallsBackToTheFilesDirWithoutStorageAndGivesEmptyForNoContext() {
        removeStorage()
        assertEquals(app.filesDir.path, c.getRtcDir(app))
        assertTrue(File(app.filesDir, "Ali_RTC_INFO").isDirectory)
        assertEquals("", c.getRtcDir(null))
    }
}
