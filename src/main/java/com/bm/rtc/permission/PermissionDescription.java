/*
 * The permission library drives one popup through these callbacks: asking goes straight on, the
 * start of a request inflates a popup whose message is built from the asked permissions and shows
 * it once the decor view can take it, and the end dismisses it. The popup field holds the current
 * window so a late post can tell it was replaced or ended.
 */
package com.bm.rtc.permission;

import android.Manifest;
import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.bm.rtc.R;
import com.bm.rtc.databinding.PermissionDescriptionPopupBinding;
import com.hjq.permissions.OnPermissionDescription;
import com.hjq.permissions.permission.base.IPermission;

import java.util.List;

/**
 * While permissions are asked, a popup at the top of the screen tells why they are needed.
 */
public class PermissionDescription implements OnPermissionDescription {
    private PopupWindow popup;

    @Override
    public void askWhetherRequestPermission(Activity activity, List<IPermission> requestList,
                                            Runnable continueRequest, Runnable breakRequest) {
        // Asking is never refused here; the reason is shown in the popup while the request runs.
        continueRequest.run();
    }

    @Override
    public void onRequestPermissionStart(Activity activity, List<IPermission> requestList) {
        PermissionDescriptionPopupBinding binding = PermissionDescriptionPopupBinding.inflate(activity.getLayoutInflater());
        binding.tvPermissionDescriptionMessage.setText(message(activity, requestList));
        PopupWindow window = new PopupWindow(binding.getRoot(),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup = window;
        // Asking often starts in onCreate, before the decor view has a window: show once it is attached.
        View decor = activity.getWindow().getDecorView();
        decor.post(() -> {
            // A window that is no longer current is dropped unshown, because the request ended and
            // cleared the field or a newer request replaced it before the post ran. A finishing or
            // destroyed activity would reject the popup.
            if (popup == window && !activity.isFinishing() && !activity.isDestroyed()) {
                window.showAtLocation(decor, Gravity.TOP, 0, 0);
            }
        });
    }

    @Override
    public void onRequestPermissionEnd(Activity activity, List<IPermission> requestList) {
        if (popup != null) popup.dismiss();
        // Clearing the field after dismissing also stops a post that is still pending from showing
        // the popup later.
        popup = null;
    }

    /** The title, then one line "name: reason" for each asked permission. */
    private static String message(Activity activity, List<IPermission> requestList) {
        StringBuilder text = new StringBuilder(activity.getString(R.string.common_permission_description_title));
        for (IPermission permission : requestList) {
            int name, reason;
            switch (permission.getPermissionName()) {
                case Manifest.permission.CAMERA:
                    name = R.string.common_permission_camera;
                    reason = R.string.common_permission_camera_description;
                    break;
                case Manifest.permission.RECORD_AUDIO:
                    name = R.string.common_permission_microphone;
                    reason = R.string.common_permission_microphone_description;
                    break;
                // Any other permission gets generic text rather than failing.
                default:
                    name = R.string.common_permission_unknown;
                    reason = R.string.common_permission_unknown_description;
            }
            // Example: asking for CAMERA and RECORD_AUDIO gives the title and then two lines,
            // camera then microphone, each name joined to its reason by the colon string.
            text.append('\n').append(activity.getString(name))
                    .append(activity.getString(R.string.common_permission_colon)).append(activity.getString(reason));
        }
        return text.toString();
    }
}
