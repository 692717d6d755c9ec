/*
 * Checks that MainApplication has set up native loading, a notification channel, push registration
 * and every native module of AppReactPackage. It then walks the activities the launcher intent
 * leads to and screenshots each one.
 */
package com.zenreno.beemessenger

import android.app.Activity
import android.app.NotificationManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import cn.jpush.android.api.JPushInterface
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.soloader.SoLoader
import com.zenreno.beemessenger.react.AppReactPackage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start: the app as Android starts it. Robolectric creates MainApplication from the manifest, the
 * manifest's launcher activity is launched, the splash timer runs, and each activity it leads to is
 * followed. A PNG of every screen reached is saved under target/screens/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest {

    @Test
    fun startsFromTheLauncherAndReachesTheGuideOnFirstRun() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is MainApplication)
        assertTrue(SoLoader.isInitialized())
        assertNotNull(app.getSystemService(NotificationManager::class.java).notificationChannels.firstOrNull())
        assertTrue(JPushInterface.getRegistrationID(app).isNotEmpty())
        val context = Js.context
        // Every module the package creates is registered under its own name with the same class.
        for (module in AppReactPackage().createNativeModules(context as ReactApplicationContext)) {
            assertEquals(module.javaClass, context.getNativeModule(module.name)!!.javaClass)
        }

        val screens = File("target/screens").apply { mkdirs() }
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        val reached = mutableListOf<String>()
        // Capped at five screens, so activities that keep starting each other cannot loop forever.
        while (intent != null && reached.size < 5) {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<out Activity>
            // setup() creates, starts, resumes and lays out the activity, so the decor view has a
            // real size to draw.
            val activity = Robolectric.buildActivity(type, intent).setup().get()
            val name = type.simpleName
            reached += name
            val decor = activity.window.decorView
            val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
            decor.draw(Canvas(bitmap))
            val png = File(screens, "${reached.size}-$name.png")
            png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screen ${reached.size}: $name -> ${png.path}")
            // Two seconds are enough for the splash timer to start the next activity.
            Js.idleFor(2_000)
            intent = shadowOf(activity).nextStartedActivity
            // An activity that started the next one must also be finishing.
            if (intent != null) assertTrue(activity.isFinishing)
        }
        // On a first run the launcher's splash leads to the guide, which starts nothing further.
        assertEquals(listOf("SplashActivity", "IndexActivity"), reached)
    }
}
