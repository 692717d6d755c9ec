// Stand-in for XXPermissions' IPermission (the library is not served here): one permission that can be checked and asked.
package com.hjq.permissions.permission.base;

import android.content.Context;
import android.content.Intent;

public interface IPermission {
    String getPermissionName();

    boolean isGranted(Context context);

    /** The settings screen that grants a special permission; null for a runtime permission asked by the system dialog. */
    Intent getSettingIntent(Context context);
}
