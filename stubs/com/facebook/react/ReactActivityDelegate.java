// Stand-in for React Native's ReactActivityDelegate (the real runtime is native and can't run on the JVM).
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class ReactActivityDelegate {
    private final Activity mActivity;
    private final String mMainComponentName;

    public ReactActivityDelegate(Activity activity, String mainComponentName) {
        mActivity = activity;
        mMainComponentName = mainComponentName;
    }

    protected ReactInstanceManager getReactInstanceManager() {
        return ((ReactApplication) mActivity.getApplication()).getReactNativeHost().getReactInstanceManager();
    }

    /**
     * Starts the instance with this activity as current and shows a root view standing for the JS
     * main component (its content description is the component name).
     */
    public void onCreate(Bundle savedInstanceState) {
        getReactInstanceManager().onHostResume(mActivity);
        if (mMainComponentName == null) return;
        FrameLayout root = new FrameLayout(mActivity);
        root.setContentDescription(mMainComponentName);
        mActivity.setContentView(root, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void onResume() {
        getReactInstanceManager().onHostResume(mActivity);
    }

    public void onDestroy() {
        getReactInstanceManager().onHostDestroy(mActivity);
    }
}
