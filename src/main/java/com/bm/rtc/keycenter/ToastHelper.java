/*
 * The resource overload resolves the string on the caller's context, then the text overload builds
 * the toast with the application context.
 */
package com.bm.rtc.keycenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows a Toast from any thread; it is always shown on the main thread.
 */
public final class ToastHelper {
    private ToastHelper() {
    }

    public static void showToast(Context context, int resId, int duration) {
        showToast(context, context.getString(resId), duration);
    }

    public static void showToast(Context context, String text, int duration) {
        Context app = context.getApplicationContext();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(app, text, duration).show();
        } else {
            // Off the main thread the toast is posted and appears only after this method has
            // returned.
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(app, text, duration).show());
        }
    }
}
