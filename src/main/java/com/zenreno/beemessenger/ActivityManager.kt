/*
 * Keeps app-wide maps, keyed by activity, of result launchers and of result callbacks, plus a weak
 * reference to the last resumed activity. AppActivityLifecycleCallbacks fills and empties these
 * maps. A launcher's result comes in through dispatchActivityResult, which passes it to every
 * registered callback. The maps hold strong references to activities, so each entry must be
 * removed when its activity is destroyed.
 */
package com.zenreno.beemessenger

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import java.lang.ref.WeakReference

@SuppressLint("StaticFieldLeak")
object ActivityManager {

    private val activityLaunchers = mutableMapOf<Activity, ActivityResultLauncher<Intent>>()
    private val activityCallbacks = mutableMapOf<Activity, ActivityResultCallback<ActivityResult>>()

    /**
     * Weak so this field alone does not keep a finished activity alive. It is null before the
     * first resume, and get() may return null after collection.
     */
    var currentActivity:WeakReference<Activity>? = null

    fun addActivityLauncher(activity: Activity, launcher: ActivityResultLauncher<Intent>) {
        activityLaunchers[activity] = launcher
    }
    fun removeActivityLauncher(activity: Activity) {
        activityLaunchers.remove(activity)
    }

    fun getActivityLauncher(activity: Activity):ActivityResultLauncher<Intent>? {
        return activityLaunchers[activity]
    }

    fun registerActivityResultCallback(activity: Activity,callback: ActivityResultCallback<ActivityResult>) {
        activityCallbacks[activity] = callback
    }
    fun unregisterActivityResultCallback(activity: Activity) {
        activityCallbacks.remove(activity)
    }
    /**
     * Each callback receives every result, including results from launchers of other activities.
     * Callbacks run in insertion order, because mutableMapOf keeps entries in the order they were
     * added.
     */
    fun dispatchActivityResult(result: ActivityResult) {
        activityCallbacks.forEach {
            it.value.onActivityResult(result)
        }
    }

}
