// Stand-in for React Native's JavaOnlyArray (the real runtime is native and can't run on the JVM).
// A readable and writable array over a plain ArrayList.
package com.facebook.react.bridge;

import java.util.ArrayList;

public class JavaOnlyArray implements WritableArray {
    private final ArrayList<Object> mValues = new ArrayList<>();

    @Override public int size() { return mValues.size(); }
    @Override public String getString(int index) { return (String) mValues.get(index); }
    @Override public ReadableMap getMap(int index) { return (ReadableMap) mValues.get(index); }

    @Override public void pushMap(ReadableMap map) { mValues.add(map); }
    @Override public void pushString(String value) { mValues.add(value); }

    @Override public String toString() { return mValues.toString(); }
}
