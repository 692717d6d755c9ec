// Stand-in for React Native's NativeModule (the real runtime is native and can't run on the JVM).
package com.facebook.react.bridge;

public interface NativeModule {
    /** The name JS looks the module up by. */
    String getName();
}
