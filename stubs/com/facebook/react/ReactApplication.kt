// Stand-in for React Native's ReactApplication (the real runtime is native and can't run on the JVM).
package com.facebook.react

interface ReactApplication {
    val reactNativeHost: ReactNativeHost

    /** The new-architecture host; null when the app runs on the bridge host only. */
    val reactHost: ReactHost?
        get() = null
}
