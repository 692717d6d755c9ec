package com.zenreno.beemessenger.react.modeule

import com.zenreno.beemessenger.Js
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The delay runs on Dispatchers.IO in real time; the event is sent on Dispatchers.Main, the main looper. */
@RunWith(RobolectricTestRunner::class)
class SyncModuleTest {

    @Test
    fun startSyncEmitsAtOnceSetTimeOnceMoreAfterItsDelayAndStopSyncCancels() {
        Js.startMain()
        val module = Js.module<SyncModule>("SyncModule")
        val events = Js.events()
        // The number of SyncData events seen after `ms` of real time.
        fun syncsAfter(ms: Long): Int {
            val end = System.currentTimeMillis() + ms
            while (System.currentTimeMillis() < end) { Js.idle(); Thread.sleep(5) }
            Js.idle()
            return events.count { it.first == "SyncData" }
        }

        module.startSync()
        assertEquals(1, syncsAfter(1000))
        module.startSync()
        assertEquals(1, syncsAfter(200))
        module.setTime(400)
        assertEquals(1, syncsAfter(200))
        assertEquals(2, syncsAfter(1000))
        assertEquals(2, syncsAfter(500))

        module.setTime(300)
        module.stopSync()
        module.setTime(0)
        assertEquals(2, syncsAfter(600))
    }
}
