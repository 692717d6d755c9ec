// Stand-in for XXPermissions' PermissionLists (the library is not served here): the permissions the app asks for.
package com.hjq.permissions.permission;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.hjq.permissions.permission.base.IPermission;

/**
 * This stub offers only four permissions, while the library's PermissionLists has a getter for
 * many more.
 */
public final class PermissionLists {
    private static final IPermission RECORD_AUDIO = runtime(Manifest.permission.RECORD_AUDIO);
    private static final IPermission CAMERA = runtime(Manifest.permission.CAMERA);
    // A Health Connect permission; asked like any runtime permission.
    private static final IPermission WRITE_EXERCISE = runtime("android.permission.health.WRITE_EXERCISE");
    private static final IPermission REQUEST_INSTALL_PACKAGES = new IPermission() {
        @Override
        public String getPermissionName() {
            return Manifest.permission.REQUEST_INSTALL_PACKAGES;
        }

        @Override
        public boolean isGranted(Context context) {
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.O || context.getPackageManager().canRequestPackageInstalls();
        }

        @Override
        public Intent getSettingIntent(Context context) {
            return new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + context.getPackageName()));
        }
    };

    private PermissionLists() {
    }

    public static IPermission getRecordAudioPermission() {
        return RECORD_AUDIO;
    }

    public static IPermission getCameraPermission() {
        return CAMERA;
    }

    public static IPermission getWriteExercisePermission() {
        return WRITE_EXERCISE;
    }

    public static IPermission getRequestInstallPackagesPermission() {
        return REQUEST_INSTALL_PACKAGES;
    }

    private static IPermission runtime(String name) {
        return new IPermission() {
            @Override
            public String getPermissionName() {
                return name;
            }

            @Override
            public boolean isGranted(Context context) {
                return ContextCompat.checkSelfPermission(context, name) == PackageManager.PERMISSION_GRANTED;
            }

            @Override
            public Intent getSettingIntent(Context context) {
                return null;
            }
        };
    }
}
