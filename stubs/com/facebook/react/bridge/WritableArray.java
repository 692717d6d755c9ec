// Stand-in for React Native's WritableArray (the real runtime is native and can't run on the JVM).
package com.facebook.react.bridge;

public interface WritableArray extends ReadableArray {
    void pushMap(ReadableMap map);

    void pushString(String value);
}
