// Stand-in for React Native's DefaultReactNativeHost (the real runtime is native and can't run on the JVM).
package com.facebook.react.defaults

import android.app.Application
import com.facebook.react.ReactNativeHost

abstract class DefaultReactNativeHost protected constructor(application: Application) :
    ReactNativeHost(application) {

    /** Whether the app asks for the new architecture (no native renderer here to switch). */
    protected open val isNewArchEnabled: Boolean
        get() = false

    /** Whether the app asks for the Hermes JS engine (no JS engine runs here). */
    protected open val isHermesEnabled: Boolean
        get() = true
}
