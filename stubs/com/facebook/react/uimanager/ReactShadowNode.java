// Stand-in for React Native's ReactShadowNode (the real runtime is native and can't run on the JVM).
// A plain type: layout nodes of native views, of which the app registers none.
package com.facebook.react.uimanager;

public interface ReactShadowNode<T extends ReactShadowNode<?>> {}
