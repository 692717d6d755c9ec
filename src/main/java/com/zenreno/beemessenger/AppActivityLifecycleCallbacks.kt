/*
 * Connects every activity's lifecycle to ActivityManager and EasyWindowManager. On creation, each
 * AppCompatActivity gets a StartActivityForResult launcher whose results go to
 * ActivityManager.dispatchActivityResult. On resume and pause, EasyWindowManager is told, and the
 * resumed activity becomes ActivityManager.currentActivity. On destroy, the activity's launcher
 * and callback entries are dropped. An instance must be registered with the Application before any
 * activity is created, which MainApplication does in onCreate.
 */
package com.zenreno.beemessenger

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.bm.rtc.EasyWindowManager
import java.lang.ref.WeakReference

class AppActivityLifecycleCallbacks: Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (activity is AppCompatActivity) {
            // Every launcher funnels its result into ActivityManager.dispatchActivityResult.
            val callback = ActivityResultCallback<ActivityResult> {
                ActivityManager.dispatchActivityResult(it)
            }
            // androidx requires registration before the activity reaches STARTED. This callback
            // runs during the activity's onCreate, which meets that rule.
            val launcher = activity.registerForActivityResult(
                ActivityResultContracts.StartActivityForResult(),
                callback
            )
            ActivityManager.addActivityLauncher(activity,launcher)
        }
    }

    override fun onActivityStarted(activity: Activity) {

    }

    override fun onActivityResumed(activity: Activity) {
        EasyWindowManager.onActivityResumed(activity)

        // Each resume overwrites the reference. Pause does not clear it, so it can point at a
        // paused activity.
        ActivityManager.currentActivity = WeakReference(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        EasyWindowManager.onActivityPaused(activity)
    }

    override fun onActivityStopped(activity: Activity) {

    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    /**
     * Both removals do nothing for activities that have no entry, such as non-AppCompat
     * activities.
     */
    override fun onActivityDestroyed(activity: Activity) {
        ActivityManager.removeActivityLauncher(activity)
        ActivityManager.unregisterActivityResultCallback(activity)
    }

}
