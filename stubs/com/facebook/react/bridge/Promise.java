// Stand-in for React Native's Promise (the real runtime is native and can't run on the JVM).
// The JS side (a test) implements it to see how a call settles.
package com.facebook.react.bridge;

public interface Promise {
    void resolve(Object value);

    void reject(String code, String message, Throwable throwable);

    default void reject(String code, String message) {
        reject(code, message, null);
    }
}
