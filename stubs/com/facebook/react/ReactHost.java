// Stand-in for React Native's ReactHost (the real runtime is native and can't run on the JVM).
package com.facebook.react;

import com.facebook.react.bridge.ReactContext;

public interface ReactHost {
    ReactContext getCurrentReactContext();
}
