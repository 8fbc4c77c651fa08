/*
 * Posts persistent, non-clearable notifications that act as entry points to heat-map tools.
 * showNotification posts three of them, with ids 2, 3 and 4. Each one opens DataPrepareService
 * with a different EXTRA_TYPE plus the phone value. The deprecated showNotificationEx instead
 * opens DataPrepareActivity directly under id 1. Calling these again replaces notifications with
 * the same id rather than adding new ones.
 */
package com.lanvitor.android.sdk.heatmap.lib.show;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.lanvitor.android.sdk.heatmap.lib.R;

/**
 * 显示热力图的Notification
 */

public class NotificationUtil {

    /**
     * The base id. The variants add 1 to 3 and use the sum as both the notification id and the
     * PendingIntent request code. Their intents differ only in extras, so distinct request codes
     * keep FLAG_UPDATE_CURRENT from merging them into one PendingIntent.
     */
    public static final int NOTIFY_ID = 1;

    /**
     * 可以添加到其他方法中，如onResume
     */
    public static void showNotification(Context context, String phone) {
        // Posts the debug, clear-records and show-heat-map entries, in that order.
        showNotificationEx2(context, phone);
        showNotificationEx3(context, phone);
        showNotificationEx4(context, phone);
    }

    /**
     * 可以添加到其他方法中，如onResume
     */
    @Deprecated
    public static void showNotificationEx(Context context, String phone) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context, DataPrepareActivity.class));
        // NEW_TASK is required when the context is not an Activity, such as a service or
        // application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The phone value is stored under the page-id key, which is where the receiving components
        // read it.
        intent.putExtra(DataPrepareActivity.EXTRA_HOT_MAP_PAGE, phone);

        PendingIntent pendingIntent = PendingIntent.getActivity(context, NOTIFY_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle("HeatMap")
                .setContentText("点击查看页面热力图")
                .setContentIntent(pendingIntent)
                .setAutoCancel(false);

        Notification notification = builder.build();
        // FLAG_NO_CLEAR keeps the entry through clear-all, and setAutoCancel(false) keeps it after
        // a tap, so it stays until cancelled by id.
        notification.flags |= Notification.FLAG_NO_CLEAR;

        manager.notify(NOTIFY_ID, notification);
    }

    /**
     * 可以添加到其他方法中，如onResume
     */
    public static void showNotificationEx2(Context context, String phone) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        final int NOTIFY_ID_TEST = NOTIFY_ID + 1;

        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context, DataPrepareService.class));
        intent.putExtra(DataPrepareActivity.EXTRA_HOT_MAP_PAGE, phone);
        // Tells DataPrepareService to run its window-dump action when tapped.
        intent.putExtra(DataPrepareActivity.EXTRA_TYPE, DataPrepareService.TYPE_DUMP_WINDOWS);

        PendingIntent pendingIntent = PendingIntent.getService(context, NOTIFY_ID_TEST, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle("HeatMap")
                .setContentText("开发调试用")
                .setContentIntent(pendingIntent)
                .setAutoCancel(false);

        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_NO_CLEAR;

        manager.notify(NOTIFY_ID_TEST, notification);
    }

    /**
     * 可以添加到其他方法中，如onResume
     */
    public static void showNotificationEx3(Context context, String phone) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        final int NOTIFY_ID_TEST = NOTIFY_ID + 2;

        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context, DataPrepareService.class));
        intent.putExtra(DataPrepareActivity.EXTRA_HOT_MAP_PAGE, phone);
        // Tells DataPrepareService to clear accumulated records when tapped.
        intent.putExtra(DataPrepareActivity.EXTRA_TYPE, DataPrepareService.TYPE_CLEAR_RECORDS);

        PendingIntent pendingIntent = PendingIntent.getService(context, NOTIFY_ID_TEST, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle("HeatMap")
                .setContentText("清除堆积数据")
                .setContentIntent(pendingIntent)
                .setAutoCancel(false);

        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_NO_CLEAR;

        manager.notify(NOTIFY_ID_TEST, notification);
    }

    /**
     * 可以添加到其他方法中，如onResume
     */
    public static void showNotificationEx4(Context context, String phone) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        final int NOTIFY_ID_TEST = NOTIFY_ID + 3;

        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context, DataPrepareService.class));
        intent.putExtra(DataPrepareActivity.EXTRA_HOT_MAP_PAGE, phone);
        // Tells DataPrepareService to show the heat map when tapped.
        intent.putExtra(DataPrepareActivity.EXTRA_TYPE, DataPrepareService.TYPE_SHOW_HEATMAP);

        PendingIntent pendingIntent = PendingIntent.getService(context, NOTIFY_ID_TEST, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle("HeatMap")
                .setContentText("点击查看页面热力图")
                .setContentIntent(pendingIntent)
                .setAutoCancel(false);

        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_NO_CLEAR;

        manager.notify(NOTIFY_ID_TEST, notification);
    }
}
