package com.zenreno.beemessenger.utils

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.cache.SafeKeyGenerator
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.signature.EmptySignature
import java.io.File
import java.security.MessageDigest

object GlideUtils {

    private val safeKeyGenerator = SafeKeyGenerator()

    /**
     * The file Glide's disk cache holds for url's original data (what asFile() downloads), or null.
     * Glide keys that data by the model's GlideUrl plus the request signature (empty by default) and
     * its DiskLruCache keeps a committed entry as "<safe key>.0" in the photo cache dir.
     */
    fun getGlideCacheFile(context: Context, url: String): File? {
        val safeKey = safeKeyGenerator.getSafeKey(DataKey(GlideUrl(url), EmptySignature.obtain()))
        val dir = Glide.getPhotoCacheDir(context) ?: return null
        return File(dir, "$safeKey.0").takeIf { it.isFile }
    }

    // Same digest as Glide's own original-data key: the source key, then the signature.
    private data class DataKey(val sourceKey: Key, val signature: Key) : Key {
        override fun updateDiskCacheKey(messageDigest: MessageDigest) {
            sourceKey.updateDiskCacheKey(messageDigest)
            signature.updateDiskCacheKey(messageDigest)
        }
    }
}
