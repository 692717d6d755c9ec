// Stand-in for React Native's ReactInstanceManager (the real runtime is native and can't run on the JVM).
// It holds the one ReactApplicationContext with all packages' native modules; the JS side is
// played by whoever calls those modules and listens to the context's events.
package com.facebook.react;

import android.app.Activity;
import android.content.Context;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import java.util.List;

public class ReactInstanceManager {
    private final ReactApplicationContext mContext;

    public ReactInstanceManager(Context context, List<ReactPackage> packages) {
        mContext = new ReactApplicationContext(context);
        for (ReactPackage p : packages) {
            for (NativeModule m : p.createNativeModules(mContext)) mContext.addNativeModule(m);
        }
    }

    public ReactContext getCurrentReactContext() {
        return mContext;
    }

    /** Makes the activity the context's current activity. */
    public void onHostResume(Activity activity) {
        mContext.onHostResume(activity);
    }

    /** Clears the current activity if it is this one. */
    public void onHostDestroy(Activity activity) {
        mContext.onHostDestroy(activity);
    }
}
