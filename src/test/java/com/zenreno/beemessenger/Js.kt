package com.zenreno.beemessenger

import android.os.Looper
import androidx.core.content.FileProvider
import com.facebook.react.ReactApplication
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration
import java.util.function.BiConsumer

/** Plays the JS side in tests: the running app's React context, its modules by name, and the events it emits. */
object Js {
    val context: ReactContext
        get() = ((RuntimeEnvironment.getApplication() as ReactApplication).reactNativeHost
            .reactInstanceManager.currentReactContext)!!

    @Suppress("UNCHECKED_CAST")
    fun <T> module(name: String): T = context.getNativeModule(name) as T

    /** Every (event name, data) pair the app emits to JS from now on. */
    fun events(): MutableList<Pair<String, Any?>> {
        val events = mutableListOf<Pair<String, Any?>>()
        context.addEventListener(BiConsumer { name, data -> events += name to data })
        return events
    }

    /** Starts MainActivity as the app does, so the context's current activity is set. */
    fun startMain(): ActivityController<MainActivity> = Robolectric.buildActivity(MainActivity::class.java).setup()

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** FileProvider caches each authority's roots statically, while Robolectric gives every test new dirs. */
    fun forgetFileProviderRoots() =
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
}

/** A JS promise that records how it settled. */
class JsPromise : Promise {
    var settled = false
    var value: Any? = null
    var code: String? = null
    var message: String? = null

    override fun resolve(value: Any?) {
        settled = true
        this.value = value
    }

    override fun reject(code: String?, message: String?, throwable: Throwable?) {
        settled = true
        this.code = code
        this.message = message
    }
}
