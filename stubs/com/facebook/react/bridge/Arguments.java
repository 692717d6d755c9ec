// Stand-in for React Native's Arguments (the real runtime is native and can't run on the JVM).
// Maps and arrays here are plain Java collections.
package com.facebook.react.bridge;

public final class Arguments {
    private Arguments() {}

    public static WritableMap createMap() {
        return new JavaOnlyMap();
    }

    public static WritableArray createArray() {
        return new JavaOnlyArray();
    }
}
