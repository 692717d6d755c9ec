/*
 * Installs an APK from a file path given by JS. On Android O and later it first makes sure the app
 * may install packages; if not, it offers to open the system settings screen for that permission.
 * A result callback registered in install retries the whole check-and-install step whenever a
 * launched activity returns RESULT_OK, so granting the permission in settings resumes the install.
 * Activity launches go through launchers obtained from ActivityManager.
 */
package com.zenreno.beemessenger.react.modeule

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log
import androidx.activity.result.ActivityResult
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import com.bm.rtc.R
import com.zenreno.beemessenger.ActivityManager
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.hjq.permissions.XXPermissions
import com.hjq.permissions.permission.PermissionLists
import com.lxj.xpopup.XPopup
import java.io.File

class InstallApkModule(private val reactContext: ReactApplicationContext): ReactContextBaseJavaModule() {
    override fun getName(): String {
        return "InstallApk"
    }

    /**
     * The try only surrounds scheduling the UI-thread block. The block itself runs later, outside
     * it.
     */
    @ReactMethod
    fun install(path: String) {
        try {
            if (reactContext.currentActivity is AppCompatActivity) {
                val activity = reactContext.currentActivity as AppCompatActivity
                activity.runOnUiThread {
                    val file = File(path)
                    // Registered before the first attempt so that results from the settings screen
                    // or the installer come back here. RESULT_OK triggers the permission check and
                    // install again for the same file.
                    ActivityManager.registerActivityResultCallback(activity) { result: ActivityResult ->
                        if (result.resultCode == Activity.RESULT_OK) {
                            requestInstallPermissionAndInstallApk(activity, file)
                        }
                    }
                    requestInstallPermissionAndInstallApk(activity, file)
                }
            }
        } catch (e: Exception) {
            Log.i("===install: ", e.message ?: "===")
        }
    }

    private fun requestInstallPermissionAndInstallApk(activity: Activity, apkFile: File) {
        // Before Android O the install-packages permission is not requested at runtime, so the
        // install starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            XXPermissions.with(activity)
                .permission(PermissionLists.getRequestInstallPackagesPermission())
                .request { _, deniedList ->
                    if (!deniedList.isEmpty()) {
                        XXPermissions.isDoNotAskAgainPermissions(activity, deniedList)
                        XPopup.Builder(activity)
                            .isDestroyOnDismiss(true)
                            .isTouchThrough(true)
                            .dismissOnBackPressed(false)
                            .asConfirm(
                                activity.getString(R.string.rtc_tip),
                                activity.getString(R.string.rtc_permission_desc),
                                activity.getString(R.string.rtc_cancel),
                                activity.getString(R.string.rtc_confirm),
                                { toInstallPermissionSetting(activity) },
                                {},
                                false
                            )
                            .show()
                        return@request
                    }
                    installApk(activity, apkFile)
                }
        } else {
            installApk(activity, apkFile)
        }
    }

    /**
     * The settings screen is launched through the activity's launcher so its result reaches the
     * callback registered in install. If no launcher exists, nothing opens.
     */
    private fun toInstallPermissionSetting(activity: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val packageURI = Uri.parse("package:" + activity.packageName)
            val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI)
            ActivityManager.getActivityLauncher(activity)?.launch(intent)
        }
    }

    /**
     * The authority packageName + ".provider" must match a FileProvider declared in the manifest.
     * FileProvider throws IllegalArgumentException if the file lies outside that provider's
     * configured paths.
     */
    private fun installApk(activity: Activity, apkFile: File) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        val contentUri = FileProvider.getUriForFile(
            activity,
            activity.packageName + ".provider",
            apkFile
        )
        intent.setDataAndType(contentUri, "application/vnd.android.package-archive")
            // Grants the installer read access to the content URI, since the file is not shared by
            // path.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // A null launcher means no installer is started.
        val installLauncher = ActivityManager.getActivityLauncher(activity)
        installLauncher?.launch(intent)
    }

}
