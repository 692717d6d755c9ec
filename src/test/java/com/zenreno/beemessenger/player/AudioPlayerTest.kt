package com.zenreno.beemessenger.player

import androidx.media3.exoplayer.ExoPlayer
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.zenreno.beemessenger.Js
import com.zenreno.beemessenger.JsPromise
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.SocketPolicy
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.net.InetAddress
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.TimeUnit

/** ExoPlayer plays on its own thread; its callbacks land on the main looper, idled until a condition holds. */
@RunWith(RobolectricTestRunner::class)
class AudioPlayerTest {
    private val server = MockWebServer()
    /**
     * Lazy, so MainActivity starts only when the player is first used. Teardown uses it, so every
     * test creates it.
     */
    private val player by lazy { Js.startMain(); Js.module<AudioPlayer>("AudioPlayerManager") }
    /**
     * Every .exo file in any folder under exo_audio.
     */
    private val cache get() = File(Js.context.cacheDir, "exo_audio").walk().filter { it.name.endsWith(".exo") }

    /** A 16-bit mono 8 kHz PCM WAV. */
    private fun wav(ms: Int = 300) = ByteBuffer.allocate(44 + ms * 16).order(ByteOrder.LITTLE_ENDIAN).put("RIFF".toByteArray())
        .putInt(36 + ms * 16).put("WAVEfmt ".toByteArray()).putInt(16).putShort(1).putShort(1).putInt(8000).putInt(16000)
        .putShort(2).putShort(16).put("data".toByteArray()).putInt(ms * 16).array()

    /**
     * Writes a WAV of ms milliseconds to the cache: 44 header bytes plus 16 data bytes per ms at
     * 8000 mono 16-bit samples per second. 300 ms gives 44 + 4800 = 4844 bytes. Returns the file's
     * path.
     */
    private fun file(ms: Int = 300) = File(Js.context.cacheDir, "$ms.wav").apply { writeBytes(wav(ms)) }.path
    /**
     * Serves the 300 ms WAV, except that paths matching hang get no response, so their loads never
     * complete. Port 0 takes any free port.
     */
    private fun serve(hang: (String) -> Boolean) = server.apply {
        dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = if (hang(request.path!!))
                MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE) else MockResponse().setBody(Buffer().write(wav()))
        }
        start(InetAddress.getByName("127.0.0.1"), 0)
    }

    /**
     * Runs 10 ms of main-looper work and then sleeps 2 ms, until cond holds. It fails after 15
     * real seconds.
     */
    private fun until(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!cond()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS)
            Thread.sleep(2)
        }
    }

    /**
     * Returns the promise at once. Only methods that settle synchronously have a value by then.
     */
    private fun call(f: (JsPromise) -> Unit) = JsPromise().also(f)
    private fun settled(f: (JsPromise) -> Unit) = call(f).also { until("the promise") { it.settled } }
    /**
     * Calls the private isCached through reflection.
     */
    private fun isCached(url: String) =
        AudioPlayer::class.java.getDeclaredMethod("isCached", String::class.java).apply { isAccessible = true }.invoke(player, url) == true

    @After
    fun tearDown() {
        player.release(JsPromise())
        server.shutdown()
    }

    @Test
    fun playsALocalFileToItsEnd() {
        val events = Js.events()
        // initialize resolves true synchronously, and play resolves true once the file is ready.
        assertEquals(true, call(player::initialize).value)
        assertEquals(true, settled { player.play(file(), it) }.value)
        assertEquals("playing", call(player::getStatus).value)
        until("the end") { events.contains("onPlaybackFinished" to "") }
    }

    @Test
    fun controlsAnswerAsTheCodeSaysAndPlayRejectsWithoutAPlayer() {
        // Before initialize, play rejects with this message, pause, stop and setVolume resolve
        // false, and the status is stopped.
        assertEquals("Player not initialized. Call initialize() first.", call { player.play(file(), it) }.message)
        for (f in listOf(player::pause, player::stop, { p: JsPromise -> player.setVolume(1f, p) })) assertEquals(false, call(f).value)
        assertEquals("stopped", call(player::getStatus).value)

        player.initialize(JsPromise())
        assertTrue(settled { player.play("/no/such.wav", it) }.message!!.startsWith("Failed to play local file"))
        // A 3 s file is still playing when it is paused. The second pause resolves false.
        settled { player.play(file(3000), it) }
        assertEquals(listOf(true, "paused", false), listOf(call(player::pause).value, call(player::getStatus).value, call(player::pause).value))
        val exo = AudioPlayer::class.java.getDeclaredField("player").apply { isAccessible = true }.get(player) as ExoPlayer
        // The volume is clamped into 0..1, checked on the private ExoPlayer: 1.5 sets 1 and -0.2
        // sets 0.
        for ((volume, set) in listOf(1.5f to 1f, -0.2f to 0f)) {
            assertEquals(true, call { player.setVolume(volume, it) }.value)
            assertEquals(set, exo.volume)
        }
        assertEquals(true, call(player::stop).value)

        assertEquals(true, call(player::release).value)
        // After release, play rejects with code ERROR.
        assertEquals("ERROR", call { player.play(file(), it) }.code)
    }

    @Test
    fun httpPlaysThroughTheCacheFallsBackUncachedOnACacheErrorAndClearCacheEmptiesIt() {
        val url = serve { false }.url("/a.wav").toString()
        val events = Js.events()
        player.initialize(JsPromise())
        assertEquals(true, settled { player.play(url, it) }.value)
        // Waits until playback finished, no preload is running and the url is cached.
        until("the end and the cache") { events.isNotEmpty() && player.preloadingPlayers.isEmpty() && isCached(url) }

        // Spoiled cached bytes of the same length: the extractor fails on them and play retries without the cache.
        cache.forEach { it.writeBytes(ByteArray(it.length().toInt())) }
        val requests = server.requestCount
        assertEquals(true, settled { player.play(url, it) }.value)
        // The retry without the cache fetches the file once more from the server.
        assertEquals(requests + 1, server.requestCount)

        assertEquals(true, call(player::clearCache).value)
        assertEquals(0, cache.count())
    }

    @Test
    fun aSecondPlayBeforeTheFirstIsReadyResolvesTheFirstFalse() {
        // The first play's url never answers, so it is still loading when the second play starts.
        serve { it.startsWith("/hang") }
        player.initialize(JsPromise())
        val first = call { player.play(server.url("/hang.wav").toString(), it) }
        val second = settled { player.play(file(), it) }
        // The second play resolves the first false and itself true.
        assertEquals(false to true, first.value to second.value)
    }

    @Test
    fun aReloadedModuleOpensTheCacheFolderAgain() {
        // The server never answers, so the preload stays running until the module is destroyed.
        val url = serve { true }.url("/hang.wav").toString()
        player.preloadUrl(url)
        player.onCatalystInstanceDestroy()
        val reloaded = AudioPlayer(Js.context as ReactApplicationContext)
        reloaded.preloadUrl(url)
        // A new instance on the same context still starts a preload for the url.
        assertEquals(setOf(url), reloaded.preloadingPlayers.keys)
        reloaded.onCatalystInstanceDestroy()
    }

    @Test
    fun preloadRunsTenAtOnceQueuesTheRestInOrderAndSkipsCachedBlankAndMissing() {
        serve { it.startsWith("/hang") }
        val cached = server.url("/ok0.wav").toString()
        // Once ok0 is cached, preloading it again, a blank url or a missing local path starts
        // nothing.
        player.preloadUrl(cached)
        until("the preload") { player.preloadingPlayers.isEmpty() && isCached(cached) }
        for (url in listOf(cached, " ", "/no/such.wav")) player.preloadUrl(url)
        assertTrue(player.preloadingPlayers.isEmpty())

        // ok1 completes and hang2 to hang12 never do. The cached and empty entries among the
        // twelve urls are skipped.
        val urls = listOf(server.url("/ok1.wav").toString()) + (2..12).map { server.url("/hang$it.wav").toString() }
        player.preloadUrls(Arguments.createArray().apply { (listOf(cached, "") + urls).forEach(::pushString) })
        // The first ten urls run at once, and the other two wait in order.
        assertEquals(urls.take(10).toSet() to urls.drop(10), player.preloadingPlayers.keys to player.preloadQueue.toList())
        until("the first preload") { urls[0] !in player.preloadingPlayers }
        // When ok1 finishes, hang11 moves from the queue into the pool and hang12 still waits.
        assertEquals(urls.subList(1, 11).toSet() to urls.drop(11), player.preloadingPlayers.keys to player.preloadQueue.toList())
    }
}
