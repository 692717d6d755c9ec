// Stand-in for React Native's DeviceEventManagerModule (the real runtime is native and can't run on the JVM).
// Only its JS-side interface is used; ReactContext.getJSModule hands out the implementation.
package com.facebook.react.modules.core;

public final class DeviceEventManagerModule {
    private DeviceEventManagerModule() {}

    public interface RCTDeviceEventEmitter {
        void emit(String eventName, Object data);
    }
}
