// Stand-in for EasyWindow (com.hjq.window, not served here): a view added as a real
// TYPE_APPLICATION window on the activity's WindowManager.
package com.hjq.window;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

@SuppressWarnings("unchecked")
public class EasyWindow<X extends EasyWindow<?>> {

    public interface OnClickListener<V extends View> {
        void onClick(EasyWindow<?> window, V view);
    }

    private final Activity activity;
    private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private View contentView;
    private boolean showing, recycled;

    public static EasyWindow<?> with(Activity activity) {
        return new EasyWindow<>(activity);
    }

    /**
     * Unlike the library, this stub registers no activity lifecycle callbacks, so a shown window
     * is not removed when the activity is destroyed; only delayRecycle removes it.
     */
    public EasyWindow(Activity activity) {
        this.activity = activity;
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.width = params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.format = PixelFormat.TRANSLUCENT;
        params.gravity = Gravity.CENTER;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
    }

    public X setContentView(int layoutId) {
        // Inflated against a throwaway parent so the root's layout size is kept for the window.
        contentView = LayoutInflater.from(activity).inflate(layoutId, new FrameLayout(activity), false);
        ViewGroup.LayoutParams lp = contentView.getLayoutParams();
        if (lp != null) {
            params.width = lp.width;
            params.height = lp.height;
        }
        return (X) this;
    }

    public X setWindowAnim(int animStyle) {
        params.windowAnimations = animStyle;
        return (X) this;
    }

    public X setWindowLocation(int gravity, int x, int y) {
        params.gravity = gravity;
        params.x = x;
        params.y = y;
        return (X) this;
    }

    /** Outside touchable: touches outside the window go to the activity below. */
    public X setOutsideTouchable(boolean touchable) {
        if (touchable) params.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        else params.flags &= ~WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        return (X) this;
    }

    public <V extends View> V findViewById(int id) {
        return contentView.findViewById(id);
    }

    public X setTextByTextView(int id, CharSequence text) {
        ((TextView) findViewById(id)).setText(text);
        return (X) this;
    }

    public X setOnClickListenerByView(int id, OnClickListener<View> listener) {
        findViewById(id).setOnClickListener(v -> listener.onClick(this, v));
        return (X) this;
    }

    public void delayShow() {
        handler.post(() -> {
            if (showing || recycled || activity.isFinishing() || activity.isDestroyed()) return;
            activity.getWindowManager().addView(contentView, params);
            showing = true;
        });
    }

    /** Removes the window; a recycled window is never shown again. */
    public void delayRecycle() {
        handler.post(() -> {
            recycled = true;
            if (!showing) return;
            showing = false;
            activity.getWindowManager().removeViewImmediate(contentView);
        });
    }

    public boolean isShowing() { return showing; }

    public View getContentView() { return contentView; }
}
