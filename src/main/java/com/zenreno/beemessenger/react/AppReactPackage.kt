/*
 * Registers the app's native modules with React Native: createNativeModules builds one instance of
 * each of nineteen module classes, in the order listed, and each receives the given React
 * application context. JavaScript reaches each module by the name its getName returns, so a class
 * missing from this list cannot be called from JavaScript. No view managers are supplied.
 */
package com.zenreno.beemessenger.react

import android.view.View
import com.zenreno.beemessenger.player.AudioPlayer
import com.zenreno.beemessenger.react.modeule.AudioRecorderManager
import com.zenreno.beemessenger.react.modeule.AudioUtilsModule
import com.zenreno.beemessenger.react.modeule.ClipboardModule
import com.zenreno.beemessenger.react.modeule.CommonNativeModule
import com.zenreno.beemessenger.react.modeule.CustomDialogModule
import com.zenreno.beemessenger.react.modeule.GlideModule
import com.zenreno.beemessenger.react.modeule.InstallApkModule
import com.zenreno.beemessenger.react.modeule.JPPServiceModule
import com.zenreno.beemessenger.react.modeule.MediaInfoManager
import com.zenreno.beemessenger.react.modeule.NetworkModule
import com.zenreno.beemessenger.react.modeule.PermissionModule
import com.zenreno.beemessenger.react.modeule.QRCodeScannerModule
import com.zenreno.beemessenger.react.modeule.RTCModule
import com.zenreno.beemessenger.react.modeule.ReactLoading
import com.zenreno.beemessenger.react.modeule.ReactPictureSelect
import com.zenreno.beemessenger.react.modeule.ReactToast
import com.zenreno.beemessenger.react.modeule.SyncModule
import com.zenreno.beemessenger.react.modeule.VideoThumbnailModule
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ReactShadowNode
import com.facebook.react.uimanager.ViewManager
import java.util.Collections

class AppReactPackage: ReactPackage{

    /**
     * A new module becomes callable from JavaScript only after it is added to this list; every
     * constructor here takes the context, so a new entry passes reactContext like the others.
     */
    override fun createNativeModules(reactContext: ReactApplicationContext): MutableList<NativeModule> = mutableListOf(
        CommonNativeModule(reactContext), ReactPictureSelect(reactContext), ReactToast(reactContext), CustomDialogModule(reactContext), ReactLoading(reactContext), PermissionModule(reactContext), QRCodeScannerModule(reactContext), MediaInfoManager(reactContext),
        AudioUtilsModule(reactContext), AudioPlayer(reactContext), AudioRecorderManager(reactContext), RTCModule(reactContext), JPPServiceModule(reactContext), VideoThumbnailModule(reactContext), SyncModule(reactContext), NetworkModule(reactContext), ClipboardModule(reactContext),
        InstallApkModule(reactContext), GlideModule(reactContext))

    /**
     * An empty list means this package registers no native UI components, only modules.
     */
    override fun createViewManagers(reactContext: ReactApplicationContext): MutableList<ViewManager<View?, ReactShadowNode<*>>> = Collections.emptyList()
}
