// Stand-in for the Ali RTC SDK's screen-share controller: the current share (b()) and the
// notification it wants ForegroundService to show.
package com.alivc.rtc.share;

import android.app.Notification;

public class ScreenShareControl {
    private static ScreenShareControl current;
    private final Notification notification;

    /** Starts a share; a null notification lets ForegroundService build its default one. */
    public ScreenShareControl(Notification notification) {
        this.notification = notification;
        current = this;
    }

    public static ScreenShareControl b() { return current; }

    public Notification createNotification() { return notification; }

    public void release() { if (current == this) current = null; }
}
