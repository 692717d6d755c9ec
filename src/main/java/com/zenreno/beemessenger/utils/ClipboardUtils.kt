package com.zenreno.beemessenger.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileOutputStream

/**
 * Images on the system clipboard. Files live in <cache dir>/clipboard: clipboard.jpg is the copy
 * read back from the clipboard, copied.png the image this app put there (shared through the
 * "<packageName>.provider" FileProvider).
 */
object ClipboardUtils {

    private const val DIR = "clipboard"

    private fun clipboard(context: Context) =
        context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

    private fun cacheFile(context: Context, name: String) =
        File(File(context.cacheDir, DIR).apply { mkdirs() }, name)

    fun hasBitmapClipboard(context: Context): Boolean =
        clipboard(context).primaryClipDescription?.hasMimeType("image/*") == true

    /** Writes the clipboard image as a JPG in the cache and returns its path; null when there is none. */
    fun getClipboardJPG(context: Context): String? {
        if (!hasBitmapClipboard(context)) return null
        val clip = clipboard(context).primaryClip ?: return null
        val uri = (0 until clip.itemCount).firstNotNullOfOrNull { clip.getItemAt(it).uri } ?: return null
        return try {
            val bitmap = context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
                ?: return null
            val file = cacheFile(context, "clipboard.jpg")
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            file.absolutePath
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun cleanClipboardJPG(context: Context) {
        cacheFile(context, "clipboard.jpg").delete()
    }

    /** Puts bitmap on the clipboard as a content URI; false when it can't be written or shared. */
    fun copyBitmapToClipboard(context: Context, bitmap: Bitmap): Boolean = try {
        val file = cacheFile(context, "copied.png")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val uri = FileProvider.getUriForFile(context, context.packageName + ".provider", file)
        clipboard(context).setPrimaryClip(ClipData("image", arrayOf("image/png"), ClipData.Item(uri)))
        true
    } catch (e: Exception) {
        e.printStackTrace()
        false
    }
}
