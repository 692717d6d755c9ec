/*
 * Runs the media-related native modules under Robolectric with native graphics, so bitmap drawing,
 * JPEG encoding and decoding are real. file() writes test files under the app's cache dir, either
 * as text holding their own name or as a JPEG of a given bitmap. call() invokes a module method
 * with a fresh JsPromise and then drains the main looper, so answers posted there land before the
 * assert. Screens opened for a result are answered by hand through the shadow activity's
 * receiveResult.
 */
package com.zenreno.beemessenger.react.modeule

import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.content.ClipboardManager
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.MediaMetadataRetriever as M
import android.net.Uri
import android.provider.Settings
import androidx.exifinterface.media.ExifInterface
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity
import com.luck.picture.lib.basic.PictureSelectorTransparentActivity
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.SelectorProviders
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.utils.DoubleUtils
import com.yalantis.ucrop.UCropActivity
import com.zenreno.beemessenger.Js
import com.zenreno.beemessenger.JsPromise
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import java.io.File
import java.net.InetAddress
import kotlin.concurrent.thread

/** QR scanning, Glide's cache, video thumbnails, clipboard, APK install and the picture picker. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MediaModulesTest {
    /**
     * Parent directories are created so nested names such as update/app.apk work. A text file's
     * content is its own name, which the install test reads back through the content URI.
     */
    private fun file(name: String, bitmap: Bitmap? = null) = File(Js.context.cacheDir, name).apply {
        parentFile!!.mkdirs()
        // JPEG at quality 90, so decoding and size checks run on a compressed image.
        if (bitmap == null) writeText(name) else outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
    }

    /**
     * A plain white image, used where content doesn't matter or where an image must contain no QR
     * code.
     */
    private fun white(w: Int, h: Int) = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }

    /**
     * Idling happens after the call returns, so a module that answers through the main looper has
     * settled before value is read.
     */
    private fun call(block: (JsPromise) -> Unit) = JsPromise().also(block).also { Js.idle() }

    private fun scan(path: String) = call { Js.module<QRCodeScannerModule>("QRCodeScanner").scanQRCodeFromImage(path, it) }

    @Test
    fun scansTheQrCodeOfAnImageFile() {
        Js.startMain()
        // The writer's matrix marks dark modules. Copying them black onto white gives a 240x240
        // code that must still decode after JPEG compression.
        val matrix = QRCodeWriter().encode("https://example.com/join/42", BarcodeFormat.QR_CODE, 240, 240)
        val qr = white(240, 240)
        for (x in 0 until 240) for (y in 0 until 240) if (matrix[x, y]) qr.setPixel(x, y, Color.BLACK)
        assertEquals("https://example.com/join/42", scan(file("qr.jpg", qr).path).value)
    }

    @Test
    fun qrRejectsMissingFilesImagesWithoutCodeAndNonImages() {
        // The three rejections carry different messages: a missing path, a decodable image without
        // a code, and a text file whose error message only begins with "Error".
        assertEquals("Image file does not exist", scan("/no/such.png").message)
        assertEquals("No QR code found in image", scan(file("white.jpg", white(80, 80)).path).message)
        assertTrue(scan(file("note.txt").path).message!!.startsWith("Error"))
    }

    /** Called from another thread, as JS calls; Glide works on its own executors and answers on the main looper. */
    private fun cachePath(url: String) = JsPromise().also {
        // join waits only until getCachePath returns. The download then finishes on Glide's
        // executors, so the loop keeps idling the main looper until the promise settles or 10
        // seconds pass.
        thread { Js.module<MediaInfoManager>("MediaInfoManager").getCachePath(url, it) }.join()
        val end = System.currentTimeMillis() + 10_000
        while (!it.settled && System.currentTimeMillis() < end) Js.idle().also { Thread.sleep(10) }
    }.value

    private fun cacheFile(url: String) = call { Js.module<GlideModule>("GlideModule").getCacheFile(url, it) }.value

    @Test
    fun glideDownloadsIntoItsCacheWhereGlideModuleFindsIt() {
        Glide.tearDown() // a process-wide singleton: rebuild it on this test's cache dir
        Js.startMain()
        // Port 0 lets the system choose a free port, and url() builds addresses on it.
        val server = MockWebServer().apply { start(InetAddress.getByName("127.0.0.1"), 0) }
        // 3000 bytes of a repeating pattern, compared byte for byte with the cached file to show
        // it was stored unchanged.
        val bytes = ByteArray(3000) { (it * 7).toByte() }
        server.enqueue(MockResponse().setBody(Buffer().write(bytes)))
        // Responses are served in order. The first download gets the body and the next gets 404,
        // which the missing URL below relies on.
        server.enqueue(MockResponse().setResponseCode(404))
        val url = server.url("/a.bin").toString()
        val path = cachePath(url) as String
        assertArrayEquals(bytes, File(path).readBytes())
        // GlideModule's lookup of the same URL must return the very file that MediaInfoManager's
        // download produced.
        assertEquals(path, cacheFile(url))
        // A failed download resolves "" and leaves no cache file.
        val missing = server.url("/missing.bin").toString()
        assertEquals("", cachePath(missing))
        assertNull(cacheFile(missing))
        server.shutdown()
    }

    private fun thumbnail(url: String, name: String) =
        call { Js.module<VideoThumbnailModule>("VideoThumbnailModule").getThumbnailFromURL(url, name, it) }

    @Test
    fun writesTheVideosFirstFrameInGlidesCacheDirAndRejectsEmptyUrlsAndEscapingNames() {
        Js.startMain()
        val video = file("v.mp4").path
        // The shadow retriever returns this 64x36 bitmap as the frame at time 0 for that path.
        ShadowMediaMetadataRetriever.addFrame(video, 0, white(64, 36))
        val map = thumbnail(video, "v1").value as ReadableMap
        // The thumbnail is named after the given name plus .jpg in Glide's photo cache dir. The
        // resolved map reports its path and the frame's size.
        val jpg = File(Glide.getPhotoCacheDir(Js.context), "v1.jpg")
        assertEquals(listOf(jpg.path, 64, 36), listOf(map.getString("thumbnailPath"), map.getInt("width"), map.getInt("height")))
        assertEquals(64, BitmapFactory.decodeFile(jpg.path).width)
        assertEquals("url is null", thumbnail("", "v").message)
        // A name containing ../ is rejected with its own message.
        assertEquals("Invalid thumbnail name", thumbnail(video, "../x").message)
    }

    @Test
    fun clipboardCarriesImagesAndText() {
        Js.startMain()
        Js.forgetFileProviderRoots()
        val clipboard = Js.module<ClipboardModule>("ClipboardModule")
        // setImage resolves true for a real JPEG, after which hasImage sees it. getImageJPG
        // resolves a file path whose decoded width matches the 30 px source.
        assertEquals(true, call { clipboard.setImage(file("pic.jpg", white(30, 20)).path, it) }.value)
        assertEquals(true, call { clipboard.hasImage(it) }.value)
        val jpg = call { clipboard.getImageJPG(it) }.value as String
        assertEquals(30, BitmapFactory.decodeFile(jpg).width)

        clipboard.setString("hello")
        assertEquals("hello", Js.context.getSystemService(ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text)
        // Putting text on the clipboard removes the JPEG that getImageJPG wrote. Afterwards
        // hasImage is false and getImageJPG resolves null.
        assertFalse(File(jpg).exists())
        assertEquals(false, call { clipboard.hasImage(it) }.value)
        assertNull(call { clipboard.getImageJPG(it) }.value)
        // Nothing, or a file that is no image, is refused.
        assertEquals(false, call { clipboard.setImage(null, it) }.value)
        assertEquals(false, call { clipboard.setImage(file("note.txt").path, it) }.value)
    }

    @Test
    fun installAsksForThePermissionThenStartsTheInstaller() {
        val main = Js.startMain()
        Js.forgetFileProviderRoots()
        // The APK sits in a subfolder of the cache dir, which the expected content URI mirrors
        // under its cache path.
        Js.module<InstallApkModule>("InstallApk").install(file("update/app.apk").path)
        Js.idle()
        val activity = shadowOf(main.get())
        // The permission request visits the settings page and comes back denied: the confirm popup shows.
        activity.receiveResult(activity.nextStartedActivityForResult.intent, RESULT_CANCELED, null)
        Js.idle()
        // Confirming the newest dialog leads to a request for this package's unknown-sources
        // settings page.
        ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_POSITIVE).performClick()
        Js.idle()
        val settings = activity.nextStartedActivityForResult.intent
        assertEquals(listOf(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, "package:com.zenreno.beemessenger"),
            listOf(settings.action, settings.dataString))
        shadowOf(main.get().packageManager).setCanRequestPackageInstalls(true) // granted: straight to the installer
        activity.receiveResult(settings, RESULT_OK, null)
        Js.idle()
        val intent = activity.nextStartedActivityForResult.intent
        // The installer intent views the APK through the app's file provider with the
        // package-archive MIME type.
        assertEquals(listOf(Intent.ACTION_VIEW, "content://com.zenreno.beemessenger.provider/cache/update/app.apk",
            "application/vnd.android.package-archive"), listOf(intent.action, intent.dataString, intent.type))
        // Reading through the content resolver returns the file's text, its own relative name, so
        // the URI resolves to the file that was written.
        assertEquals("update/app.apk", main.get().contentResolver.openInputStream(intent.data!!)!!.use { it.reader().readText() })
        // The activity's lifecycle is ended before the next test.
        main.pause().stop().destroy()
    }

    private val picker get() = Js.module<ReactPictureSelect>("ReactPictureSelect")
    private val config get() = SelectorProviders.getInstance().selectorConfig

    // PictureSelector drops an open within 600 ms of the last one, timed in a static that outlives each test's clock.
    private fun later() {
        // Zeroing the static field makes the next open count as the first. Idling 1000 ms also
        // moves the looper clock past the 600 ms window.
        DoubleUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0)
        Js.idleFor(1_000)
    }

    @Test
    fun pickerAndCameraOpenThroughTheLauncherAndResolveTheirResults() {
        val main = Js.startMain()
        val activity = shadowOf(main.get())
        later()
        val picked = JsPromise()
        picker.openPictureSelect(JavaOnlyMap().apply {
            // Only these four options are given; the asserts below check that the rest keep the
            // module's defaults.
            putInt("chooseMode", 0); putInt("selectionMode", 2); putInt("maxSelectNum", 3); putBoolean("isCrop", true)
        }, picked)
        val gallery = activity.nextStartedActivityForResult.intent
        assertEquals(PictureSelectorSupporterActivity::class.java.name, gallery.component!!.className)
        assertNotNull(main.get().packageManager.resolveActivity(gallery, 0)) // declared in the manifest
        // Absent keys keep the option's defaults (language -1, no camera tile), not PictureSelector's.
        assertEquals(listOf(0, 2, 3, -1, false),
            listOf(config.chooseMode, config.selectionMode, config.maxSelectNum, config.language, config.isDisplayCamera))
        // isCrop's engine (ImageFileCropEngine) crops for real, through the crop screen.
        val fragment = Fragment().also { main.get().supportFragmentManager.beginTransaction().add(it, "crop").commitNow() }
        // The crop screen turns this 40x20 source into a 20x20 output, as asserted below.
        val source = file("src.jpg", white(40, 20))
        val out = File(Js.context.cacheDir, "crop/out.jpg")
        // The call gets the fragment, source and output URIs, the source path list and request
        // code 69. It must start the crop screen, which then shows up as the main activity's next
        // result request.
        config.cropFileEngine.onStartCrop(fragment, Uri.fromFile(source), Uri.fromFile(out), arrayListOf(source.path), 69)
        val crop = activity.nextStartedActivityForResult.intent
        // Building UCropActivity from that intent and running setup performs the crop, which sets
        // RESULT_OK and writes the output file.
        assertEquals(RESULT_OK, shadowOf(Robolectric.buildActivity(UCropActivity::class.java, crop).setup().get()).resultCode)
        assertEquals(20 to 20, BitmapFactory.decodeFile(out.path).let { it.width to it.height })

        val media = LocalMedia.create().apply { id = 7L; path = "/sdcard/DCIM/a.jpg"; width = 30 }
        // Returning a selection as the gallery would resolves picked with an array holding one map
        // built from this LocalMedia.
        activity.receiveResult(gallery, RESULT_OK, Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, arrayListOf(media)))
        val map = (picked.value as ReadableArray).getMap(0)
        // The map has 35 entries, so adding or dropping a field changes this count.
        assertEquals(35, map.toHashMap().size)
        assertEquals(listOf(7, "/sdcard/DCIM/a.jpg", 30), listOf(map.getInt("id"), map.getString("path"), map.getInt("width")))

        later()
        val shot = JsPromise()
        picker.openCamera(JavaOnlyMap(), shot)
        val camera = activity.nextStartedActivityForResult.intent
        assertEquals(PictureSelectorTransparentActivity::class.java.name, camera.component!!.className)
        // With no isCrop key in the camera options, the shared config ends up with no crop engine.
        assertNull(config.cropFileEngine)
        activity.receiveResult(camera, RESULT_CANCELED, null)
        // A cancelled capture still settles the promise, with null.
        assertTrue(shot.settled && shot.value == null)
        main.pause().stop().destroy()
    }

    /**
     * getImageSize resolves a map, and this helper reduces it to a width-height pair.
     */
    private fun size(path: String) = (call { picker.getImageSize(path, it) }.value as ReadableMap)
        .let { it.getInt("width") to it.getInt("height") }

    @Test
    fun imageSizeSwapsForQuarterTurnsAndVideoSizeComesFromMetadata() {
        val jpg = file("size.jpg", white(40, 20))
        for (orientation in 1..8) { // 5 to 8 are the quarter turns (transpose, 90, transverse, 270)
            ExifInterface(jpg.path).apply { setAttribute(ExifInterface.TAG_ORIENTATION, "$orientation"); saveAttributes() }
            // The message names the orientation, so a failure shows which one broke.
            assertEquals("orientation $orientation", if (orientation >= 5) 20 to 40 else 40 to 20, size(jpg.path))
        }
        // A remote URL and a missing file both resolve 0x0 instead of rejecting.
        assertEquals(0 to 0, size("https://example.com/a.jpg"))
        assertEquals(0 to 0, size("/no/such.jpg"))

        val video = file("clip.mp4").path
        // The shadow retriever serves these string values for that path, and getVideoSize resolves
        // them as numbers.
        mapOf(M.METADATA_KEY_VIDEO_WIDTH to "640", M.METADATA_KEY_VIDEO_HEIGHT to "480", M.METADATA_KEY_DURATION to "1500")
            .forEach { (key, value) -> ShadowMediaMetadataRetriever.addMetadata(video, key, value) }
        val info = call { picker.getVideoSize(video, it) }.value as ReadableMap
        assertEquals(listOf(640, 480, 1500), listOf(info.getInt("width"), info.getInt("height"), info.getInt("duration")))
    }
}
