// Stand-in for React Native's Callback (the real runtime is native and can't run on the JVM).
// A JS function handed to a native method; the JS side (a test) implements it.
package com.facebook.react.bridge;

public interface Callback {
    void invoke(Object... args);
}
