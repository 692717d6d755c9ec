// Stand-in for XXPermissions (the library is not served here): checks permissions and asks the missing ones through
// the activity's ActivityResultRegistry (system dialog for runtime ones, settings screen for special ones).
package com.hjq.permissions;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.ActivityResultRegistry;
import androidx.activity.result.ActivityResultRegistryOwner;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;

import com.hjq.permissions.permission.base.IPermission;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class XXPermissions {
    private static final AtomicInteger NEXT_KEY = new AtomicInteger();
    private final Activity activity;
    private final List<IPermission> permissions = new ArrayList<>();
    private OnPermissionDescription description = new OnPermissionDescription() {
    };

    private XXPermissions(Activity activity) {
        this.activity = activity;
    }

    /** The activity must be an ActivityResultRegistryOwner, e.g. a ComponentActivity (every activity of the app is an AppCompatActivity). */
    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permission(IPermission permission) {
        if (!permissions.contains(permission)) permissions.add(permission);
        return this;
    }

    public XXPermissions permissions(IPermission... permissions) {
        for (IPermission permission : permissions) permission(permission);
        return this;
    }

    public XXPermissions description(OnPermissionDescription description) {
        this.description = description;
        return this;
    }

    /** Calls back at once when all are granted, otherwise after asking, with the state found then. */
    public void request(OnPermissionCallback callback) {
        Runnable finish = () -> {
            List<IPermission> granted = new ArrayList<>(), denied = new ArrayList<>();
            for (IPermission p : permissions) (p.isGranted(activity) ? granted : denied).add(p);
            callback.onResult(granted, denied);
        };
        List<IPermission> asked = new ArrayList<>();
        for (IPermission p : permissions) if (!p.isGranted(activity)) asked.add(p);
        if (asked.isEmpty()) {
            finish.run();
            return;
        }
        OnPermissionDescription d = description;
        d.askWhetherRequestPermission(activity, asked, () -> {
            d.onRequestPermissionStart(activity, asked);
            ask(new ArrayList<>(asked), () -> {
                d.onRequestPermissionEnd(activity, asked);
                finish.run();
            });
        }, finish);
    }

    /** Asks the runtime permissions together, each special one on its own settings screen, one after another. */
    private void ask(List<IPermission> left, Runnable done) {
        if (left.isEmpty()) {
            done.run();
            return;
        }
        ActivityResultRegistry registry = ((ActivityResultRegistryOwner) activity).getActivityResultRegistry();
        String key = "XXPermissions#" + NEXT_KEY.getAndIncrement();
        ActivityResultLauncher<?>[] launcher = new ActivityResultLauncher<?>[1];
        Runnable next = () -> {
            launcher[0].unregister();
            ask(left, done);
        };
        Intent setting = left.get(0).getSettingIntent(activity);
        if (setting != null) {
            left.remove(0);
            ActivityResultLauncher<Intent> l = registry.register(key,
                    new ActivityResultContracts.StartActivityForResult(), result -> next.run());
            launcher[0] = l;
            l.launch(setting);
        } else {
            List<String> names = new ArrayList<>();
            for (Iterator<IPermission> it = left.iterator(); it.hasNext(); ) {
                IPermission p = it.next();
                if (p.getSettingIntent(activity) == null) {
                    names.add(p.getPermissionName());
                    it.remove();
                }
            }
            ActivityResultLauncher<String[]> l = registry.register(key,
                    new ActivityResultContracts.RequestMultiplePermissions(), result -> next.run());
            launcher[0] = l;
            l.launch(names.toArray(new String[0]));
        }
    }

    /** True when every given permission is denied and the system would no longer show its dialog. */
    public static boolean isDoNotAskAgainPermissions(Activity activity, List<IPermission> permissions) {
        for (IPermission p : permissions) {
            if (p.isGranted(activity) || p.getSettingIntent(activity) != null
                    || ActivityCompat.shouldShowRequestPermissionRationale(activity, p.getPermissionName())) {
                return false;
            }
        }
        return !permissions.isEmpty();
    }
}
