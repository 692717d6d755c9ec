// Stand-in for React Native's JavaOnlyMap (the real runtime is native and can't run on the JVM).
// A readable and writable map over a plain HashMap; numbers are read as JS reads them (any Number).
package com.facebook.react.bridge;

import java.util.HashMap;

public class JavaOnlyMap implements WritableMap {
    private final HashMap<String, Object> mValues = new HashMap<>();

    @Override public boolean hasKey(String name) { return mValues.containsKey(name); }
    @Override public boolean getBoolean(String name) { return (Boolean) mValues.get(name); }
    @Override public double getDouble(String name) { return ((Number) mValues.get(name)).doubleValue(); }
    @Override public int getInt(String name) { return ((Number) mValues.get(name)).intValue(); }
    @Override public String getString(String name) { return (String) mValues.get(name); }
    @Override public HashMap<String, Object> toHashMap() { return new HashMap<>(mValues); }

    @Override public void putBoolean(String key, boolean value) { mValues.put(key, value); }
    @Override public void putDouble(String key, double value) { mValues.put(key, value); }
    @Override public void putInt(String key, int value) { mValues.put(key, value); }
    @Override public void putString(String key, String value) { mValues.put(key, value); }
    @Override public void putNull(String key) { mValues.put(key, null); }

    @Override public String toString() { return mValues.toString(); }
}
