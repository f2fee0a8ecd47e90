/*
 * Builds and posts the app's notifications. showResidentNotification fills a custom layout with a
 * battery image chosen by level, the given bitmap, and a marker that turns red past a threshold.
 * It gives each area a tap target that opens a forwarding activity and posts the result under id
 * 1100 as a non-clearable notification. When enabled is false, it logs two events and cancels that
 * id right after posting. showScanReminder posts a separate reminder under id 256, and
 * isServiceRunning looks for a running service by class name.
 */
package com.brivanix.antivitus.antivitusapplication.addsmallfunctioncx.notification;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.brivanix.antivitus.antivitusapplication.R;
import com.brivanix.antivitus.antivitusapplication.util.AnalyticsTracker;
import com.brivanix.antivitus.antivitusapplication.util.EventLogger;
import com.brivanix.antivitus.antivitusapplication.addsmallfunctioncx.activity.ExcessiveActivity;
import com.brivanix.antivitus.antivitusapplication.addsmallfunctioncx.activity.TransitionBtActivity;
import com.brivanix.antivitus.antivitusapplication.addsmallfunctioncx.activity.TransitionClActivity;
import com.brivanix.antivitus.antivitusapplication.addsmallfunctioncx.activity.TransitionMaActivity;
import com.brivanix.antivitus.antivitusapplication.addsmallfunctioncx.activity.TransitionMdActivity;

import java.util.List;

public class ResidentNotifier {
    public static void showResidentNotification(Context context,long availableMegabytes,float availableStorageFraction,int elapsedTime,Bitmap iconBitmap,int batteryLevel,boolean enabled) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        RemoteViews mRemoteViews = new RemoteViews(context.getPackageName(), R.layout.remote);

        // The buckets are 1-20, 21-40, 41-60, 61-80 and 81-100; for example, 55 picks
        // battery_cx_60. A level of 0, a negative level or one above 100 sets no image, leaving
        // whatever the layout defines.
        if (batteryLevel <= 20 && batteryLevel >= 1) {
            mRemoteViews.setImageViewResource(R.id.remote_iv3, R.drawable.battery_cx_20);
        } else if (batteryLevel <= 40 && batteryLevel > 20) {
            mRemoteViews.setImageViewResource(R.id.remote_iv3, R.drawable.battery_cx_40);
        } else if (batteryLevel <= 60 && batteryLevel > 40) {
            mRemoteViews.setImageViewResource(R.id.remote_iv3, R.drawable.battery_cx_60);
        } else if (batteryLevel <= 80 && batteryLevel > 60) {
            mRemoteViews.setImageViewResource(R.id.remote_iv3, R.drawable.battery_cx_80);
        } else if (batteryLevel <= 100 && batteryLevel > 80) {
            mRemoteViews.setImageViewResource(R.id.remote_iv3, R.drawable.battery_cx_100);
        }
        mRemoteViews.setImageViewBitmap(R.id.remote_iv1, iconBitmap);
        // Only values strictly above 172800 select the red shape; 172800 itself keeps the normal
        // background.
        if (elapsedTime > 172800) {
            mRemoteViews.setImageViewResource(R.id.remote_iv4, R.drawable.red_oval_shape);
        } else {
            mRemoteViews.setImageViewResource(R.id.remote_iv4, R.drawable.shape_bg);
        }
        // All four use request code 0 but target different activities, so Android keeps them as
        // separate PendingIntents. FLAG_CANCEL_CURRENT replaces the earlier one for the same
        // activity each time the notification is rebuilt.
        PendingIntent mainPendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, TransitionMaActivity.class), PendingIntent.FLAG_CANCEL_CURRENT);
        // Taps on the whole area open TransitionMaActivity, while the three images below carry
        // their own targets.
        mRemoteViews.setOnClickPendingIntent(R.id.rl_remote, mainPendingIntent);
        PendingIntent cleanPendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, TransitionClActivity.class), PendingIntent.FLAG_CANCEL_CURRENT);
        mRemoteViews.setOnClickPendingIntent(R.id.remote_iv1, cleanPendingIntent);
        PendingIntent scanPendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, TransitionMdActivity.class), PendingIntent.FLAG_CANCEL_CURRENT);
        mRemoteViews.setOnClickPendingIntent(R.id.remote_iv2, scanPendingIntent);
        PendingIntent batteryPendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, TransitionBtActivity.class), PendingIntent.FLAG_CANCEL_CURRENT);
        mRemoteViews.setOnClickPendingIntent(R.id.remote_iv3, batteryPendingIntent);
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        builder.setSmallIcon(R.drawable.san_cx);
        builder.setContent(mRemoteViews);
        Notification notification = builder.build();
        // FLAG_NO_CLEAR keeps the user's clear-all action from removing it, so it stays until it
        // is cancelled by id.
        notification.flags |= Notification.FLAG_NO_CLEAR;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting again under the same id 1100 updates the existing notification instead of adding
        // another.
        manager.notify(1100, notification);
        // When disabled, the notification is still built and posted and then cancelled right
        // after, with both events logged.
        if (!enabled) {
            AnalyticsTracker.getInstance(context).sendEvent("常驻通知栏", "弹通知");
            EventLogger.getInstance(context).logEvent("常驻通知栏", "弹通知");
            cancelResidentNotification(manager);
        }
    }

    /**
     * Cancels by id 1100, the only link to the notification posted above.
     */
    public static void cancelResidentNotification(NotificationManager manager) {
        manager.cancel(1100);
    }

    public static void showScanReminder(Context context){
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentTitle(context.getResources().getString(R.string.activity_remote_antivirus_text))
                .setContentText(context.getResources().getString(R.string.You_have_not_scanned_the_virus_for_two_days))
                .setWhen(System.currentTimeMillis())
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.san_cx)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),R.drawable.ic_launcher_cx));
        // Tapping opens ExcessiveActivity, which forwards to MD5Activity; auto-cancel removes the
        // reminder on that tap.
        Intent intent = new Intent(context, ExcessiveActivity.class);
        builder.setContentIntent(PendingIntent.getActivity(context,0,intent,PendingIntent.FLAG_CANCEL_CURRENT));
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 256 differs from 1100, so the reminder and the persistent notification can show side
        // by side.
        manager.notify(256, builder.build());
    }

    public static boolean isServiceRunning(Context context, String className) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // At most 40 running services are returned, so a matching service beyond that count is not
        // found.
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(40);
        // An empty list returns false at once.
        if (!(serviceList.size()>0)) {
            return false;
        }
        for (int i=0; i<serviceList.size(); i++) {
            // Compares against each service's fully qualified class name, so className must
            // include the package.
            if (serviceList.get(i).service.getClassName().equals(className)) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }
}
