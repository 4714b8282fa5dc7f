/*
 * Turns a reminder broadcast into a notification saying a show is starting, which reopens the app
 * when tapped. onReceive builds the message from the intent's show name. notifyUser then makes
 * sure the notification channel exists, builds the notification and posts it under a fixed id.
 */
package com.lorvenex.receivers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.lorvenex.R;
import com.lorvenex.activities.SplashScreenActivity;

public class ReminderReceiver extends BroadcastReceiver {
    /**
     * Kept in a field so notifyUser can read it; if the extra is absent, the text stays at its
     * initial value.
     */
    private String showName = "";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getExtras().containsKey("showName")) {
            // For a showName extra of Morning Talk, this gives It's time to start Morning Talk.
            showName = "It's time to start " + intent.getExtras().getString("showName", "") + ".";
        }
        notifyUser(context);
    }

    public void notifyUser(Context context) {
        Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.masjid_live_logo);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Channels exist only from API 26, and on those versions a notification whose channel is
        // not registered is not shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This id must match the one given to NotificationCompat.Builder below.
            NotificationChannel notificationChannel = new NotificationChannel("com.lorvenex", "Remainder", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        try {
            Intent intent = new Intent(context, SplashScreenActivity.class);
            // A receiver has no activity task, so NEW_TASK is needed; CLEAR_TASK drops any
            // existing task so the app restarts from the splash screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

            Notification notification = new NotificationCompat.Builder(context, "com.lorvenex")
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentTitle("Radio")
                    .setContentText(showName)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setLargeIcon(bm)
                    .setSound(soundUri)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(showName))
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true).build();
            // Any failure while building or posting is printed, and then no notification is shown.
            notify(context, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void notify(Context context, Notification notification) {
        NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Because the id is fixed at 1, a new reminder replaces one still on screen instead of
        // stacking beside it.
        mgr.notify(1, notification);
    }
}
