// Stand-in for React Native's DefaultReactActivityDelegate (the real runtime is native and can't run on the JVM).
package com.facebook.react.defaults;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;

public class DefaultReactActivityDelegate extends ReactActivityDelegate {
    /** Fabric is a native renderer; this host has none, so the flag selects nothing here. */
    public DefaultReactActivityDelegate(ReactActivity activity, String mainComponentName, boolean fabricEnabled) {
        super(activity, mainComponentName);
    }
}
