// Stand-in for React Native's DefaultNewArchitectureEntryPoint (the real runtime is native and can't run on the JVM).
package com.facebook.react.defaults

object DefaultNewArchitectureEntryPoint {
    /** The new architecture's native entry point is never loaded here, so Fabric stays off. */
    val fabricEnabled: Boolean = false
}
