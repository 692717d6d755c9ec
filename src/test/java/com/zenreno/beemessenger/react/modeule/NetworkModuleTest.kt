/*
 * Exercises NetworkModule's get and post against a local MockWebServer and checks
 * RetrofitManager's timeout rules. Each test gets its own server, which is shut down afterwards.
 * The module is created lazily, so MainActivity starts on first use inside a test. await() calls
 * the module and polls until the promise settles, since the answer comes from other threads and
 * not through the main looper.
 */
package com.zenreno.beemessenger.react.modeule

import com.facebook.react.bridge.JavaOnlyMap
import com.zenreno.beemessenger.Js
import com.zenreno.beemessenger.JsPromise
import com.zenreno.beemessenger.net.RetrofitManager
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.SocketPolicy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetAddress

@RunWith(RobolectricTestRunner::class)
class NetworkModuleTest {
    private val server = MockWebServer().apply { start(InetAddress.getByName("127.0.0.1"), 0) }
    private val module by lazy { Js.startMain(); Js.module<NetworkModule>("NetworkModule") }

    private fun map(vararg pairs: Pair<String, String>) = JavaOnlyMap().apply { pairs.forEach { putString(it.first, it.second) } }
    private fun await(call: (JsPromise) -> Unit) = JsPromise().also { promise ->
        call(promise)
        val end = System.currentTimeMillis() + 10_000
        // check throws once 10 seconds pass, failing the test instead of letting it hang.
        while (!promise.settled) check(System.currentTimeMillis() < end).also { Thread.sleep(5) }
    }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun getAndPostSendWhatJsGaveAndResolveTheBody() {
        server.enqueue(MockResponse().setBody("[1,2]"))
        server.enqueue(MockResponse().setBody("{\"ok\":true}"))
        val url = server.url("/api/list").toString()
        // Numeric header and query values arrive as doubles and are sent as 2 and 1, with no
        // decimal part. The query value a%20b goes out unchanged, not encoded a second time.
        assertEquals("[1,2]", await { module.get(url, map("X-Token" to "t1").apply { putDouble("X-Page", 2.0) },
            map("q" to "a%20b").apply { putDouble("n", 1.0) }, 5, it) }.value)
        val get = server.takeRequest()
        assertEquals("GET", get.method)
        assertEquals("t1" to "2", get.getHeader("X-Token") to get.getHeader("X-Page"))
        // Query parameter order isn't fixed, so either order passes.
        assertTrue(get.path == "/api/list?q=a%20b&n=1" || get.path == "/api/list?n=1&q=a%20b")

        // post takes a JSON string body and a null query map here. The body is sent with a UTF-8
        // JSON content type.
        assertEquals("{\"ok\":true}", await { module.post(url, map("X-Token" to "t2"), "{\"a\":1}", null, it) }.value)
        val post = server.takeRequest()
        assertEquals("POST /api/list", "${post.method} ${post.path}")
        assertEquals("t2", post.getHeader("X-Token"))
        assertEquals("application/json; charset=utf-8", post.getHeader("Content-Type"))
        assertEquals("{\"a\":1}", post.body.readUtf8())
    }

    @Test
    fun failuresRejectWithTheirCodes() {
        // The status line supplies both the code and the reason that end up in the rejection
        // message.
        server.enqueue(MockResponse().setStatus("HTTP/1.1 404 Not Found"))
        server.enqueue(MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE))
        val url = server.url("/x").toString()
        // Null headers and a null body still produce a request, and the 404 rejects with
        // HTTP_ERROR.
        val notFound = await { module.post(url, null, null, 5, it) }
        assertEquals("HTTP_ERROR" to "HTTP 404 Not Found", notFound.code to notFound.message)
        // The 1 s timeout applies (without it the call would wait the default 10 minutes).
        assertEquals("NETWORK_ERROR", await { module.get(url, null, null, 1, it) }.code)

        // Starting and then shutting down a server leaves a port with nothing listening, so the
        // connection is refused.
        val closed = MockWebServer().apply { start(InetAddress.getByName("127.0.0.1"), 0); shutdown() }.url("/x").toString()
        val refused = await { module.get(closed, null, null, 5, it) }
        assertEquals("NETWORK_ERROR", refused.code)
        assertTrue(refused.message!!.startsWith("Failed to connect"))
        assertEquals("NETWORK_ERROR", await { module.get("127.0.0.1/x", null, null, 5, it) }.code) // no base URL
    }

    @Test
    fun baseUrlAndTimeoutRules() {
        assertEquals("http://127.0.0.1:8080/", module.extractBaseUrl("http://127.0.0.1:8080/a/b?c=d"))
        assertEquals("https://h.example/", module.extractBaseUrl("https://h.example/"))
        assertEquals("https://", module.extractBaseUrl("ftp://h.example/a"))
        // A positive timeout counts as seconds and becomes milliseconds for connect, read and
        // write alike. Null, zero and negative values all give 600000 ms.
        for ((timeout, ms) in listOf(30 to 30_000, null to 600_000, 0 to 600_000, -5 to 600_000)) {
            val client = RetrofitManager.createRetrofit("http://127.0.0.1/", timeout).callFactory() as OkHttpClient
            assertEquals(listOf(ms, ms, ms), listOf(client.connectTimeoutMillis, client.readTimeoutMillis, client.writeTimeoutMillis))
        }
    }
}
