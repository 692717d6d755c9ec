// Stand-in for XPopup (com.lxj.xpopup, not served here): its confirm popup as a real AlertDialog.
package com.lxj.xpopup;

import android.app.AlertDialog;
import android.content.Context;
import android.view.WindowManager;

import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

public class XPopup {

    public static class Builder {
        private final Context context;
        private boolean destroyOnDismiss, touchThrough, backDismiss = true;

        public Builder(Context context) { this.context = context; }

        public Builder isDestroyOnDismiss(boolean b) { destroyOnDismiss = b; return this; }

        public Builder isTouchThrough(boolean b) { touchThrough = b; return this; }

        public Builder dismissOnBackPressed(boolean b) { backDismiss = b; return this; }

        /** Each button runs its listener, then the dialog closes. */
        public ConfirmPopupView asConfirm(CharSequence title, CharSequence content, CharSequence cancelText,
                CharSequence confirmText, OnConfirmListener confirm, OnCancelListener cancel, boolean isHideCancel) {
            AlertDialog.Builder b = new AlertDialog.Builder(context).setTitle(title).setMessage(content)
                    .setPositiveButton(confirmText, (d, w) -> { if (confirm != null) confirm.onConfirm(); });
            if (!isHideCancel) b.setNegativeButton(cancelText, (d, w) -> { if (cancel != null) cancel.onCancel(); });
            AlertDialog dialog = b.create();
            // setCancelable ties both the back press and taps outside to one flag, so
            // dismissOnBackPressed(false) here also stops outside taps from closing the dialog,
            // which XPopup keeps as a separate option.
            dialog.setCancelable(backDismiss);
            // Touch-through: touches outside the dialog reach the screen below.
            if (touchThrough) dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            return new ConfirmPopupView(dialog, destroyOnDismiss);
        }
    }

    public static class ConfirmPopupView {
        private final AlertDialog dialog;
        private boolean destroyed;

        ConfirmPopupView(AlertDialog dialog, boolean destroyOnDismiss) {
            this.dialog = dialog;
            if (destroyOnDismiss) dialog.setOnDismissListener(d -> destroyed = true);
        }

        /** Shows the dialog, unless it was dismissed with destroy-on-dismiss. */
        public ConfirmPopupView show() {
            if (!destroyed) dialog.show();
            return this;
        }

        public void dismiss() { dialog.dismiss(); }
    }
}
