/*
 * Puts the app into the foreground under notification id 17, typed as media projection on Android
 * Q and later, both when the service is started and when it is bound. Both paths get their
 * notification from getNotification. That method uses ScreenShareControl.b().createNotification()
 * when it gives one, and otherwise builds a default notification from the app's icon and label
 * that opens ScreenCaptureAssistantActivity. On O and later the "alirtc_push" channel is created
 * before anything is posted. onDestroy drops the foreground state together with its notification.
 */
package com.alivc.rtc.share;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import com.alivc.rtc.f.a;

public class ForegroundService extends Service {
    private Notification buildDefaultNotification() {
        Intent intent = new Intent(this, ScreenCaptureAssistantActivity.class);
        // From Android S a PendingIntent must state its mutability, so FLAG_IMMUTABLE is used
        // there and FLAG_UPDATE_CURRENT before it.
        int flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;
        PendingIntent pendingIntent = PendingIntent.getActivity(this,0, intent, flag);
        Notification.Builder builder = new Notification.Builder(this.getApplicationContext());

        ApplicationInfo applicationInfo = this.getApplicationContext().getApplicationInfo();
        int smallIconResId = applicationInfo.icon;
        Bitmap largeIconBitmap;
        try {
            largeIconBitmap = BitmapFactory.decodeResource(this.getApplicationContext().getResources(), smallIconResId);
            // decodeResource yields null for icons it cannot decode, such as vector or adaptive
            // drawables. Both the large and small icon then switch to the system default app icon
            // so they stay consistent.
            if (largeIconBitmap == null || largeIconBitmap.getByteCount() == 0) {
                a.b("ForegroundService", "Couldn't load icon from icon of applicationInfo, use android default");
                largeIconBitmap = BitmapFactory.decodeResource(this.getApplicationContext().getResources(), android.R.drawable.sym_def_app_icon);
                smallIconResId = android.R.drawable.sym_def_app_icon;
            }
        } catch (Exception e) {
            largeIconBitmap = BitmapFactory.decodeResource(this.getApplicationContext().getResources(), android.R.drawable.sym_def_app_icon);
            smallIconResId = android.R.drawable.sym_def_app_icon;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating a channel that already exists with this id is harmless, which lets both
            // this method and onStartCommand call it.
            NotificationChannel channel = new NotificationChannel("alirtc_push"
                    , "alirtc_push", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }

        String appName = this.getApplicationContext().getPackageManager()
                .getApplicationLabel(applicationInfo).toString();
        try {
            builder.setContentIntent(pendingIntent)
                    .setLargeIcon(largeIconBitmap)
                    .setTicker(appName)
                    .setContentTitle(appName)
                    .setSmallIcon(smallIconResId)
                    .setContentText(appName)
                    .setContentIntent(pendingIntent)
                    .setWhen(System.currentTimeMillis())
                    .setDefaults(Notification.DEFAULT_VIBRATE)
                    .setPriority(Notification.PRIORITY_HIGH);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On O and later a notification is only shown if its channel id matches a created
                // channel, here the one created above.
                builder.setChannelId("alirtc_push");
            }
        }  catch (Exception e) {
            // A builder failure is only logged; build() below still runs with whatever was set
            // before the exception.
            a.b("ForegroundService", "build exception msg:"+e.getMessage());
        }

        Notification n = builder.build();
        // Assigning defaults replaces the DEFAULT_VIBRATE set through the builder, leaving the
        // default sound only.
        n.defaults = Notification.DEFAULT_SOUND;
        n.flags |= Notification.FLAG_AUTO_CANCEL;
        // ONGOING_EVENT and NO_CLEAR keep the user from dismissing the notification while the
        // service holds the foreground.
        n.flags |= Notification.FLAG_ONGOING_EVENT;
        n.flags |= Notification.FLAG_NO_CLEAR;
        return n;
    }

    private Notification getNotification(){
        Notification notification = null;
        // Falls back to the default notification both when ScreenShareControl.b() is null and when
        // createNotification returns null.
        if (ScreenShareControl.b() != null) {
            notification = ScreenShareControl.b().createNotification();
        }
        if (notification == null) {
            notification = buildDefaultNotification();
        }
        return notification;
    }
    @Override
    public IBinder onBind(Intent intent) {
        a.c("ForegroundService","onBind()");
        Notification notification = getNotification();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // On Q and later a service capturing the screen must run in the foreground with
                // the media projection type.
                startForeground(17, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
            } else {
                startForeground(17, notification);
            }
        } catch (Exception e) {
            a.b("ForegroundService", "onBind exception msg:"+e.getMessage());
        }
        // The returned Binder carries no interface; clients only hold the connection.
        return new Binder();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing true also removes the id-17 notification.
        stopForeground(true);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("alirtc_push"
                    , "alirtc_push", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }


        Notification notification = getNotification();
        // Posting under the same id 17 that startForeground uses below means the foreground call
        // replaces this notification instead of adding a second one.
        notificationManager.notify(17, notification);

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                startForeground(17, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
            } else {
                startForeground(17, notification);
            }
        }  catch (Exception e) {
            a.b("ForegroundService", "onStartCommand exception msg:"+e.getMessage());
        }


        // Returns the base Service's restart mode unchanged.
        return super.onStartCommand(intent, flags, startId);
    }
}
