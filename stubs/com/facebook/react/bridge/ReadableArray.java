// Stand-in for React Native's ReadableArray (the real runtime is native and can't run on the JVM).
package com.facebook.react.bridge;

public interface ReadableArray {
    int size();

    String getString(int index);

    ReadableMap getMap(int index);
}
