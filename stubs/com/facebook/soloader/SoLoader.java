// Stand-in for Facebook's SoLoader (loads React Native's native .so libraries; the JVM host has none).
package com.facebook.soloader;

import android.content.Context;

public final class SoLoader {
    private static boolean sInitialized;

    private SoLoader() {}

    /** Marks the loader ready; there are no native libraries to map on the JVM. */
    public static void init(Context context, boolean nativeExopackage) {
        sInitialized = true;
    }

    public static boolean isInitialized() {
        return sInitialized;
    }
}
