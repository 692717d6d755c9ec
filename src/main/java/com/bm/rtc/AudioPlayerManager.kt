/*
 * Plays audio from a raw resource, an asset, or a file path or content URI through one shared
 * MediaPlayer held in this object. Each play method first calls stop(), which releases the
 * previous player and clears the field, then sets up and starts a new one, so only one sound plays
 * at a time. Errors in play, stop, pause and resume are logged, not thrown.
 */
package com.bm.rtc

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.util.Log

object AudioPlayerManager {
    /**
     * The current player; null when idle, after stop(), or once a one-shot clip completes.
     */
    private var mediaPlayer: MediaPlayer? = null
    private var isLooping: Boolean = false

    @JvmStatic
    fun playRaw(context: Context, resId: Int, loop: Boolean = false) {
        stop()
        try {
            // create returns an already prepared player, hence no prepare() here; on failure it
            // returns null and the block below is skipped.
            mediaPlayer = MediaPlayer.create(context, resId)
            isLooping = loop
            mediaPlayer?.apply {
                isLooping = loop
                // Inside apply, isLooping is the player's own; a one-shot player is released at completion.
                setOnCompletionListener {
                    if (!isLooping) {
                        // Qualified because a bare stop() inside apply would call
                        // MediaPlayer.stop(); this one also releases the player and clears the
                        // field.
                        AudioPlayerManager.stop()
                    }
                }
                start()
            }
        } catch (e: Exception) {
            Log.e("AudioPlayerManager", "playRaw error: ${e.message}")
        }
    }

    @JvmStatic
    fun playAsset(context: Context, assetPath: String, loop: Boolean = false) {
        stop()
        try {
            val afd = context.assets.openFd(assetPath)
            MediaPlayer().apply {
                // Assigned before setup, so a player whose setup throws is still released by the
                // next stop().
                mediaPlayer = this
                // The player keeps its own descriptor, so afd is closed once setDataSource returns
                // or throws.
                afd.use { setDataSource(afd.fileDescriptor, afd.startOffset, afd.length) }
                isLooping = loop
                prepare()
                setOnCompletionListener {
                    if (!isLooping) {
                        AudioPlayerManager.stop()
                    }
                }
                start()
            }
        } catch (e: Exception) {
            Log.e("AudioPlayerManager", "playAsset error: ${e.message}")
        }
    }

    @JvmStatic
    fun playFile(context: Context, pathOrUri: String, loop: Boolean = false) {
        stop()
        try {
            mediaPlayer = MediaPlayer()
            val uri: Uri = if (pathOrUri.startsWith("content://")) {
                Uri.parse(pathOrUri)
            } else {
                Uri.parse("file://$pathOrUri")
            }
            mediaPlayer?.apply {
                setDataSource(context, uri)
                isLooping = loop
                prepare()
                setOnCompletionListener {
                    if (!isLooping) {
                        AudioPlayerManager.stop()
                    }
                }
                start()
            }
        } catch (e: Exception) {
            Log.e("AudioPlayerManager", "playFile error: ${e.message}")
        }
    }

    @JvmStatic
    fun stop() {
        try {
            mediaPlayer?.apply {
                if (isPlaying) {
                    stop()
                }
                release()
            }
        } catch (e: Exception) {
            Log.e("AudioPlayerManager", "stop error: ${e.message}")
        } finally {
            // Done in finally, so the manager reads as idle even if release() throws.
            mediaPlayer = null
        }
    }

    @JvmStatic
    fun pause() {
        try {
            if (mediaPlayer?.isPlaying == true) {
                mediaPlayer?.pause()
            }
        } catch (e: Exception) {
            Log.e("AudioPlayerManager", "pause error: ${e.message}")
        }
    }

    @JvmStatic
    fun resume() {
        try {
            // Has no effect after stop() or a completed one-shot clip, because the field is then
            // null.
            mediaPlayer?.start()
        } catch (e: Exception) {
            Log.e("AudioPlayerManager", "resume error: ${e.message}")
        }
    }

    fun isPlaying(): Boolean {
        return mediaPlayer?.isPlaying == true
    }
}
