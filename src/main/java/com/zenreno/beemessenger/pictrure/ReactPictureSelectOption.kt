/*
 * Holds picture-selector settings taken from an optional React Native map: each field starts at a
 * fixed default and is overwritten only when the map has that key. With a null or empty map the
 * defaults stand, such as at most 9 items, paging and video autoplay on, and GIF, WebP, camera and
 * looped autoplay off.
 */
package com.zenreno.beemessenger.pictrure

import com.facebook.react.bridge.ReadableMap
import com.luck.picture.lib.engine.CropFileEngine

class ReactPictureSelectOption(options: ReadableMap? = null) {

    var chooseMode: Int = 1

    var maxSelectNum: Int = 9

    var isPageStrategy: Boolean = true

    var isPreviewImage: Boolean = true

    var isPreviewVideo: Boolean = true

    var isAutoVideoPlay: Boolean = true

    var isWithSelectVideoImage: Boolean = true

    var isPageSyncAlbumCount: Boolean = true

    var selectionMode: Int = 1

    /**
     * -1 stays unless the map carries a language key.
     */
    var language: Int = -1

    var isGif: Boolean = false

    var isWebp: Boolean = false

    var isDisplayCamera: Boolean = false

    var isLoopAutoVideoPlay: Boolean = false

    /**
     * Stays null unless the map has isCrop set to true, in which case a new ImageFileCropEngine is
     * created.
     */
    var cropEngine: CropFileEngine? = null

    init {
        // Inside apply, hasKey, getInt and getBoolean act on options; a null map skips the whole
        // block.
        options?.apply {
            // Each read is guarded by hasKey, so only the keys present change anything; for
            // example a map holding only maxSelectNum = 1 leaves every other field at its default.
            if (hasKey("chooseMode")) {
                chooseMode = getInt("chooseMode")
            }
            if (hasKey("language")) {
                language = getInt("language")
            }
            if (hasKey("maxSelectNum")) {
                maxSelectNum = getInt("maxSelectNum")
            }
            if (hasKey("isGif")) {
                isGif = getBoolean("isGif")
            }
            if (hasKey("isWebp")) {
                isWebp = getBoolean("isWebp")
            }
            if (hasKey("isDisplayCamera")) {
                isDisplayCamera = getBoolean("isDisplayCamera")
            }
            if (hasKey("isPageStrategy")) {
                isPageStrategy = getBoolean("isPageStrategy")
            }
            if (hasKey("isPreviewImage")) {
                isPreviewImage = getBoolean("isPreviewImage")
            }
            if (hasKey("isPreviewVideo")) {
                isPreviewVideo = getBoolean("isPreviewVideo")
            }
            if (hasKey("isAutoVideoPlay")) {
                isAutoVideoPlay = getBoolean("isAutoVideoPlay")
            }
            if (hasKey("isLoopAutoVideoPlay")) {
                isLoopAutoVideoPlay = getBoolean("isLoopAutoVideoPlay")
            }
            if (hasKey("isWithSelectVideoImage")) {
                isWithSelectVideoImage = getBoolean("isWithSelectVideoImage")
            }
            if (hasKey("isPageSyncAlbumCount")) {
                isPageSyncAlbumCount = getBoolean("isPageSyncAlbumCount")
            }
            if (hasKey("selectionMode")) {
                selectionMode = getInt("selectionMode")
            }
            if (hasKey("isCrop")) {
                if (getBoolean("isCrop")) {
                    cropEngine = ImageFileCropEngine()
                }
            }
        }
    }

}
