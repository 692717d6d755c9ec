// Stand-in for React Native's autolinked PackageList (the real runtime is native and can't run on
// the JVM). Autolinking adds one package per linked node module; this project links none.
package com.facebook.react;

import java.util.ArrayList;

public class PackageList {
    public PackageList(ReactNativeHost reactNativeHost) {}

    public ArrayList<ReactPackage> getPackages() {
        return new ArrayList<>();
    }
}
