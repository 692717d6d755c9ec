// Stand-in for Toaster (com.hjq.toast, not served here): real android Toasts, shown on the main
// thread with the gravity last set.
package com.hjq.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

public final class Toaster {
    private static Application app;
    private static int gravity = Gravity.BOTTOM, xOffset, yOffset;

    public static void init(Application application) { app = application; }

    public static void setGravity(int g) { setGravity(g, 0, 0); }

    public static void setGravity(int g, int x, int y) {
        gravity = g;
        xOffset = x;
        yOffset = y;
    }

    /**
     * This stub shows a plain system Toast, without the library's own toast style.
     */
    public static void show(CharSequence text) {
        int g = gravity, x = xOffset, y = yOffset;
        Runnable r = () -> {
            Toast toast = Toast.makeText(app, text, Toast.LENGTH_SHORT);
            toast.setGravity(g, x, y);
            toast.show();
        };
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else new Handler(Looper.getMainLooper()).post(r);
    }
}
