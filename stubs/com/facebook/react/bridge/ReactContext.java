// Stand-in for React Native's ReactContext (the real runtime is native and can't run on the JVM).
// Holds the native modules by name, the current activity, and the listeners standing in for JS
// that receive every event emitted through RCTDeviceEventEmitter.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;
import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

public class ReactContext extends ContextWrapper {
    private final Map<String, NativeModule> mModules = new LinkedHashMap<>();
    private final List<BiConsumer<String, Object>> mListeners = new CopyOnWriteArrayList<>();
    private final RCTDeviceEventEmitter mEmitter = (name, data) -> {
        for (BiConsumer<String, Object> l : mListeners) l.accept(name, data);
    };
    private volatile WeakReference<Activity> mCurrentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    public void addNativeModule(NativeModule module) {
        mModules.put(module.getName(), module);
    }

    /** The module whose getName() is name, or null. */
    public NativeModule getNativeModule(String name) {
        return mModules.get(name);
    }

    /** Only RCTDeviceEventEmitter exists on this JS side; its events go to the listeners. */
    public <T> T getJSModule(Class<T> type) {
        if (type != RCTDeviceEventEmitter.class) throw new IllegalArgumentException("No JS module " + type.getName());
        return type.cast(mEmitter);
    }

    /** Listens as JS does: gets (eventName, data) of each emitted event, on the emitting thread. */
    public void addEventListener(BiConsumer<String, Object> listener) {
        mListeners.add(listener);
    }

    public boolean hasActiveReactInstance() {
        // Nothing here ends the instance: it lives as long as the application.
        return true;
    }

    public Activity getCurrentActivity() {
        WeakReference<Activity> ref = mCurrentActivity;
        return ref == null ? null : ref.get();
    }

    public void onHostResume(Activity activity) {
        mCurrentActivity = new WeakReference<>(activity);
    }

    public void onHostDestroy(Activity activity) {
        if (getCurrentActivity() == activity) mCurrentActivity = null;
    }
}
