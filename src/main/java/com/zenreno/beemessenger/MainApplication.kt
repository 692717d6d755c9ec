/*
 * Sets up app-wide services at process start and provides the React Native host. The host loads
 * autolinked packages plus AppReactPackage, uses "index" as the JS entry module, turns developer
 * support off, and runs the old architecture with Hermes. onCreate starts the native loader,
 * toasts, preference storage, Flipper, the activity lifecycle callbacks, the notification channel,
 * JPush and SettingStorage, all before any activity starts.
 */
package com.zenreno.beemessenger

import android.app.Application
import android.view.Gravity
import cn.jiguang.api.utils.JCollectionAuth
import cn.jpush.android.api.JPushInterface
import com.bm.rtc.keycenter.SettingStorage
import com.zenreno.beemessenger.push.NotificationHelper
import com.facebook.react.PackageList
import com.facebook.react.ReactApplication
import com.facebook.react.ReactHost
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.facebook.react.defaults.DefaultReactHost
import com.facebook.react.defaults.DefaultReactNativeHost
import com.facebook.react.flipper.ReactNativeFlipper
import com.facebook.soloader.SoLoader
import com.zenreno.beemessenger.react.AppReactPackage
import com.hjq.toast.Toaster

class MainApplication : Application(), ReactApplication {

  override val reactNativeHost: ReactNativeHost =
      object : DefaultReactNativeHost(this) {
        override fun getPackages(): MutableList<ReactPackage> =
            PackageList(this).packages.apply {
              // Packages that cannot be autolinked yet can be added manually here
              add(AppReactPackage())
            }

        override fun getJSMainModuleName(): String = "index"

        // With developer support off, the JS bundle is loaded from the packaged app rather than
        // from a development server.
        override fun getUseDeveloperSupport(): Boolean = false

        override val isNewArchEnabled: Boolean = false
        override val isHermesEnabled: Boolean = true
      }

  override val reactHost: ReactHost
    get() = DefaultReactHost.getDefaultReactHost(applicationContext, reactNativeHost)

  override fun onCreate() {
    super.onCreate()
    SoLoader.init(this, false)

    Toaster.init(this)
    // Must run before SplashActivity and IndexActivity read or write the isFirst flag.
    SpUtils.getInstance().init(this)
    Toaster.setGravity(Gravity.BOTTOM,0,40)

    ReactNativeFlipper.initializeFlipper(this, reactNativeHost.reactInstanceManager)
    // Registered before any activity exists, so every AppCompatActivity gets its result launcher.
    registerActivityLifecycleCallbacks(AppActivityLifecycleCallbacks())
    NotificationHelper.initChannel(this)

    JPushInterface.setDebugMode(false)

    // 权限管理 Api
    JCollectionAuth.setAuth(this, true)

    JPushInterface.init(this)
    initPush()

    SettingStorage.getInstance().init(this)
  }
  private fun initPush(){

  }
}
