// Stand-in for React Native's DefaultReactHost (the real runtime is native and can't run on the JVM).
package com.facebook.react.defaults;

import android.content.Context;
import com.facebook.react.ReactHost;
import com.facebook.react.ReactNativeHost;

public final class DefaultReactHost {
    private DefaultReactHost() {}

    /** A host over the given bridge host's instance. */
    public static ReactHost getDefaultReactHost(Context context, ReactNativeHost reactNativeHost) {
        return () -> reactNativeHost.getReactInstanceManager().getCurrentReactContext();
    }
}
