// Stand-in for React Native's ReactNativeFlipper (the real runtime is native and can't run on the JVM).
package com.facebook.react.flipper;

import android.content.Context;
import com.facebook.react.ReactInstanceManager;

public final class ReactNativeFlipper {
    private ReactNativeFlipper() {}

    /**
     * Connects the Flipper desktop debugger in debug builds only. Outside debug (the only build
     * here) it does nothing, as the release flavour of the real class does.
     */
    public static void initializeFlipper(Context context, ReactInstanceManager reactInstanceManager) {}
}
