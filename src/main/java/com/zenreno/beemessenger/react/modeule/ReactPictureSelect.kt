/*
 * React Native module that lets JS pick or shoot media and measure images and videos. getImageSize
 * reads an image's bounds without decoding its pixels and swaps width and height when EXIF says
 * the image is turned a quarter turn. getVideoSize asks PictureSelector's MediaUtils. Both shape
 * their result with processMedia. openPictureSelect and openCamera first register a result
 * callback through ActivityManager, then launch PictureSelector through a launcher from
 * ActivityManager. When the picker returns, each selected LocalMedia goes through processResult
 * into an array that resolves the promise.
 */
package com.zenreno.beemessenger.react.modeule

import android.app.Activity.RESULT_OK
import android.graphics.BitmapFactory
import android.os.Build
import androidx.activity.result.ActivityResult
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.exifinterface.media.ExifInterface
import com.zenreno.beemessenger.ActivityManager
import com.zenreno.beemessenger.R
import com.zenreno.beemessenger.pictrure.GlideEngine
import com.zenreno.beemessenger.pictrure.LubanCompressFileEngine
import com.zenreno.beemessenger.pictrure.ReactPictureSelectOption
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.entity.MediaExtraInfo
import com.luck.picture.lib.style.BottomNavBarStyle
import com.luck.picture.lib.style.PictureSelectorStyle
import com.luck.picture.lib.style.SelectMainStyle
import com.luck.picture.lib.utils.MediaUtils
import java.io.File

/**
 *  [ pictureselector ] 图片选择
 */
class ReactPictureSelect(private val reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    @ReactMethod
    fun getImageSize(path: String, promise: Promise) {
        // Never rejects. For http URLs, missing files or failed reads, JS gets the defaults of a
        // fresh MediaExtraInfo instead of measured values.
        promise.resolve(processMedia(getImageSize(path)))
    }

    /** 获取图像的宽、高 */
    private fun getImageSize(url: String): MediaExtraInfo {
        // Returned unfilled on every early exit, so the caller always has an object to map.
        val result = MediaExtraInfo()
        // 网络图片不计算宽高
        if (PictureMimeType.isHasHttp(url)) {
            // Remote images are not downloaded, so their width and height stay unset.
            return result
        }

        val file = File(url)
        if (!file.exists()) {
            return result
        }
        try {
            val options = BitmapFactory.Options()
            // With inJustDecodeBounds, decodeFile only fills outWidth and outHeight and allocates
            // no bitmap, so its null return is ignored. If the file cannot be decoded,
            // BitmapFactory leaves both at -1, and those values pass through.
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(url, options)
            // Example: a 4000x3000 photo tagged ROTATE_90 becomes width 3000, height 4000,
            // matching how it is shown upright.
            val size = calculateSize(file, options.outWidth, options.outHeight)
            result.width = size[0]
            result.height = size[1]
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    /** 判断图像旋转 对裁剪数据矫正展示 */
    private fun calculateSize(file: File?, width: Int, height: Int): IntArray {
        var newWidth = width
        var newHeight = height
        // Below API N, or with a null file, the decoded dimensions are returned as they are.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && file != null) {
            val orientation = ExifInterface(file).getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL
            )
            // Only the four orientations that turn the axes by 90 degrees swap. Normal, 180 and
            // the plain flips keep width and height.
            when (orientation) {
                ExifInterface.ORIENTATION_TRANSPOSE,
                ExifInterface.ORIENTATION_ROTATE_90,
                ExifInterface.ORIENTATION_TRANSVERSE,
                ExifInterface.ORIENTATION_ROTATE_270 -> {
                    val w = newWidth
                    newWidth = newHeight
                    newHeight = w
                }
            }
        }
        return intArrayOf(newWidth, newHeight)
    }

    /**
     * 获取映射后的音视频的宽、高、时长、第一帧缩略图、旋转角度等信息
     */
    @ReactMethod
    fun getVideoSize(path: String, promise: Promise) {
        // A null result from MediaUtils resolves to null rather than rejecting, so JS must check
        // for null.
        val extraInfo = MediaUtils.getVideoSize(reactContext, path)
        extraInfo?.let {
            promise.resolve(processMedia(it))
        } ?: run {
            promise.resolve(null)
        }
    }

    /**
     * Shared by the image and video paths. Duration is narrowed to Int, and orientation is passed
     * as a string.
     */
    private fun processMedia(extraInfo: MediaExtraInfo): WritableMap {
        return Arguments.createMap().apply {
            putInt("width", extraInfo.width)
            putInt("height", extraInfo.height)
            putInt("duration", extraInfo.duration.toInt())
            putString("videoThumbnail", extraInfo.videoThumbnail)
            putString("orientation", extraInfo.orientation)
        }
    }

    @ReactMethod
    fun openPictureSelect(options: ReadableMap, promise: Promise) {
        // The callback is registered before the picker opens, so the result of this launch
        // resolves this call's promise. Without an AppCompatActivity the promise rejects.
        (reactContext.currentActivity as? AppCompatActivity)?.also { activity ->
            registerActivityResultCallback(activity, promise)
            openPicture(activity, options)
        } ?: promise.reject("ERROR", "No current activity")
    }

    @ReactMethod
    fun openCamera(options: ReadableMap, promise: Promise) {
        (currentActivity as? AppCompatActivity)?.also { activity ->
            registerActivityResultCallback(activity, promise)
            // Same flow as openPictureSelect: the callback is registered before the camera
            // launches, and without an AppCompatActivity the promise rejects.
            openCamera(activity, options = options)
        } ?: promise.reject("ERROR", "No current activity")
    }

    /**
     * RESULT_OK resolves an array, empty if obtainSelectorList gives null. Any other result code,
     * such as cancel, resolves null, so JS can tell a cancel from an empty selection.
     */
    private fun registerActivityResultCallback(activity: AppCompatActivity, promise: Promise) {
        ActivityManager.registerActivityResultCallback(activity) { result: ActivityResult ->
            if (result.resultCode == RESULT_OK) {
                val selectList = PictureSelector.obtainSelectorList(result.data)
                val array = Arguments.createArray()
                selectList?.forEach {
                    array.pushMap(processResult(it))
                }
                promise.resolve(array)
            } else {
                promise.resolve(null)
            }
        }
    }


    override fun getName() = "ReactPictureSelect"

    companion object {
        /**
         * In the companion so it can be called without a module instance. A null options map is
         * passed straight to ReactPictureSelectOption, which supplies every setting read below.
         * The outcome comes back through the launcher that ActivityManager returns for this
         * activity.
         */
        fun openPicture(activity: AppCompatActivity, options: ReadableMap? = null) {
            val activityResultLauncher =
                ActivityManager.getActivityLauncher(activity)

            val pictureSelectOptions = ReactPictureSelectOption(options)

            PictureSelector.create(activity)
                .openGallery(pictureSelectOptions.chooseMode)
                .setLanguage(pictureSelectOptions.language)
                .setCompressEngine(LubanCompressFileEngine())
                .setImageEngine(GlideEngine())
                .setCropEngine(pictureSelectOptions.cropEngine)
                .isGif(pictureSelectOptions.isGif)
                .isWebp(pictureSelectOptions.isWebp)
                .setMaxSelectNum(pictureSelectOptions.maxSelectNum)
                .setMaxVideoSelectNum(9)
                // 点开后的照片或视频集合中是否有相机图标显示出来
                .isDisplayCamera(pictureSelectOptions.isDisplayCamera)
                // 点开相册时，是否分页显示当前分页下的资源
                .isPageStrategy(pictureSelectOptions.isPageStrategy, true)
                .setSelectionMode(pictureSelectOptions.selectionMode)
                // 是否预览图片
                .isPreviewImage(pictureSelectOptions.isPreviewImage)
                // 是否预览视频
                .isPreviewVideo(pictureSelectOptions.isPreviewVideo)
                // 视频列表播放模式
                .isAutoVideoPlay(pictureSelectOptions.isAutoVideoPlay)
                // 自动循环播放
                .isLoopAutoVideoPlay(pictureSelectOptions.isLoopAutoVideoPlay)
                // 是否将选择的图片视频混选
                .isWithSelectVideoImage(pictureSelectOptions.isWithSelectVideoImage)
                // 是否分页式同步相册数量标题
                .isPageSyncAlbumCount(pictureSelectOptions.isPageSyncAlbumCount)
                // 跳过gif、webp等图片的裁剪
                .setSkipCropMimeType(PictureMimeType.ofGIF(), PictureMimeType.ofWEBP())
                .setSelectorUIStyle(PictureSelectorStyle().apply {
                    // Colours and drawables come from app resources, so the picker's select
                    // controls follow the app's main colour.
                    bottomBarStyle = BottomNavBarStyle().apply {
                        bottomPreviewSelectTextColor =
                            ContextCompat.getColor(activity, R.color.color_main)
                        bottomSelectNumResources = R.drawable.shape_bottom_select
                    }
                    selectMainStyle = SelectMainStyle().apply {
                        selectTextColor = ContextCompat.getColor(activity, R.color.color_main)
                        selectBackground = R.drawable.checkbox_selector
                    }
                })
                .forResult(activityResultLauncher)
        }

        /**
         * A leaner setup than openPicture: no language, image engine or UI style. It uses
         * forResultActivity with rotation correction on, so photos come back upright.
         */
        fun openCamera(activity: AppCompatActivity, options: ReadableMap? = null) {
            val activityResultLauncher =
                ActivityManager.getActivityLauncher(activity)

            val pictureSelectOptions = ReactPictureSelectOption(options)

            PictureSelector.create(activity)
                .openCamera(pictureSelectOptions.chooseMode)
                // 纠正拍照旋转角度
                .isCameraRotateImage(true)
                .setCropEngine(pictureSelectOptions.cropEngine)
                .setCompressEngine(LubanCompressFileEngine())
                .forResultActivity(activityResultLauncher)
        }

        /**
         * Turns one LocalMedia into a JS map. Long fields (id, duration, size, bucketId,
         * dateAddedTime) are narrowed with toInt, and the float aspect ratio is widened to Double.
         * Nullable path strings are passed as they are, so JS sees null for paths not produced.
         */
        fun processResult(localMedia: LocalMedia): WritableMap {
            return Arguments.createMap().apply {
                putInt("id", localMedia.id.toInt())
                putString("path", localMedia.path)
                putString("realPath", localMedia.realPath)
                putString("originalPath", localMedia.originalPath)
                putString("compressPath", localMedia.compressPath)
                putString("cutPath", localMedia.cutPath)
                putString("watermarkPath", localMedia.watermarkPath)
                putString("videoThumbnailPath", localMedia.videoThumbnailPath)
                putString("sandboxPath", localMedia.sandboxPath)
                putInt("duration", localMedia.duration.toInt())
                putBoolean("isChecked", localMedia.isChecked)
                putBoolean("isCut", localMedia.isCut)
                putInt("position", localMedia.position)
                putInt("num", localMedia.num)
                putString("mimeType", localMedia.mimeType)
                putInt("chooseModel", localMedia.chooseModel)
                putBoolean("isCameraSource", localMedia.isCameraSource)
                putBoolean("isCompressed", localMedia.isCompressed)
                putInt("width", localMedia.width)
                putInt("height", localMedia.height)
                putInt("cropImageWidth", localMedia.cropImageWidth)
                putInt("cropImageHeight", localMedia.cropImageHeight)
                putInt("cropOffsetX", localMedia.cropOffsetX)
                putInt("cropOffsetY", localMedia.cropOffsetY)
                putDouble("cropResultAspectRatio", localMedia.cropResultAspectRatio.toDouble())
                putInt("size", localMedia.size.toInt())
                putBoolean("isOriginal", localMedia.isOriginal)
                putString("fileName", localMedia.fileName)
                putString("parentFolderName", localMedia.parentFolderName)
                putInt("bucketId", localMedia.bucketId.toInt())
                putInt("dateAddedTime", localMedia.dateAddedTime.toInt())
                putString("customData", localMedia.customData)
                putBoolean("isMaxSelectEnabledMask", localMedia.isMaxSelectEnabledMask)
                putBoolean("isGalleryEnabledMask", localMedia.isGalleryEnabledMask)
                putBoolean("isEditorImage", localMedia.isEditorImage)
            }
        }
    }
}
