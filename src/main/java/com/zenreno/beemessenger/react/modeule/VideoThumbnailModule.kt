/*
 * Takes the frame at time zero (the nearest sync frame) from a local or remote video. It saves
 * that frame as a JPEG at quality 80 in a cache directory, under the caller's name, and resolves
 * with the path and the frame's pixel size. An empty url, no frame, a name that leaves the
 * directory, or any exception rejects with THUMBNAIL_ERROR.
 */
package com.zenreno.beemessenger.react.modeule

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import com.bumptech.glide.Glide
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import java.io.File
import java.io.FileOutputStream

/**
 * 视频缩略图模块，用于从视频URL中提取缩略图
 */
class VideoThumbnailModule(private val reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    /**
     * 从视频URL中提取缩略图帧
     *
     * @param url 视频的URL
     * @param name 缩略图文件名
     * @param promise React Native Promise，用于返回结果
     */
    @ReactMethod
    fun getThumbnailFromURL(url: String?, name: String, promise: Promise) {
        if (url.isNullOrEmpty()) {
            promise.reject("THUMBNAIL_ERROR", "url is null")
            return
        }

        val retriever = MediaMetadataRetriever()
        var outputStream: FileOutputStream? = null

        try {
            // 网络视频使用带请求头的数据源
            if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("widevine://")) {
                // Network schemes go through the overload that takes headers, here an empty map.
                // Other strings are treated as local paths.
                retriever.setDataSource(url, HashMap())
            } else {
                retriever.setDataSource(url)
            }

            // 提取视频的第一帧作为缩略图
            val bitmap = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
            if (bitmap != null) {
                // 获取原始像素大小
                val originalWidth = bitmap.width
                val originalHeight = bitmap.height

                // 获取缓存目录
                val dir = Glide.getPhotoCacheDir(reactContext)
                    ?: reactContext.externalCacheDir
                    ?: reactContext.cacheDir

                // Creates the chosen cache directory if it is missing, so that opening the output
                // file does not fail.
                if (!dir.exists()) {
                    dir.mkdirs()
                }

                // The path resolved to JS is this uncanonicalised string, not the canonical path
                // that was checked.
                val path = "$dir/${name}.jpg"
                val file = File(path)
                // Canonical paths resolve "..". For example, the name "../a" lands in the parent
                // directory and is rejected. Appending the separator stops a sibling directory
                // that shares the prefix, such as dir name plus "2", from passing.
                if (!file.canonicalPath.startsWith(dir.canonicalPath + File.separator)) {
                    promise.reject("THUMBNAIL_ERROR", "Invalid thumbnail name")
                    return
                }
                outputStream = FileOutputStream(file)
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream)

                val result = Arguments.createMap().apply {
                    putString("thumbnailPath", path)
                    // 添加原始像素大小
                    putInt("width", originalWidth)
                    putInt("height", originalHeight)
                }
                promise.resolve(result)
            } else {
                // 如果无法提取缩略图
                promise.reject("THUMBNAIL_ERROR", "Failed to extract thumbnail from video")
            }
            retriever.release()
        } catch (e: Exception) {
            promise.reject("THUMBNAIL_ERROR", e.message)
        } finally {
            // Runs on every exit, including the early rejects, so the stream is flushed and closed
            // whenever it was opened.
            outputStream?.flush()
            outputStream?.close()
            retriever.release()
        }
    }

    override fun getName(): String {
        return "VideoThumbnailModule"
    }
}
