// Stand-in for React Native's ViewManager (the real runtime is native and can't run on the JVM).
// A plain type: the app registers no native views.
package com.facebook.react.uimanager;

import android.view.View;

public abstract class ViewManager<T extends View, C extends ReactShadowNode<?>> {}
