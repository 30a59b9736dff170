/*
 * Turns a PushMessage (title, content and an optional intent) into a posted notification.
 * showNotification first makes sure the channel exists on Android O and later. It then reads the
 * icons from the PushConfig that PushRegistrar holds. It posts under an id counted up in a static
 * field, so each call adds a new notification instead of replacing the last one. PushMessage is a
 * holder filled by chained setters before the call.
 */
package com.xsb.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.xsb.push.PushConfig;
import com.xsb.push.PushRegistrar;

/**
 * Shows push messages as Android notifications.
 */
public class PushHelper {
    private static final String CHANNEL_ID = "xsb_push";
    /**
     * Static and never reset, so ids run 1, 2, 3… for the life of the process.
     */
    private static int notificationId;

    /**
     * Posts a notification with the message's title and content; tapping it starts the message's
     * intent. The icons come from the PushConfig given to PushRegistrar, else the app icon.
     */
    public static void showNotification(Context context, PushMessage message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null || message == null) return;
        // Channels exist from API 26. The lookup keeps the channel from being created again on
        // each message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(com.pribevan.mvp.R.string.xsb_push_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        PushConfig config = PushRegistrar.getConfig();
        // A value of 0 means no icon was configured, so the application's own icon is used
        // instead.
        int smallIcon = config != null && config.smallIcon != 0 ? config.smallIcon : context.getApplicationInfo().icon;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(smallIcon)
                .setContentTitle(message.title)
                .setContentText(message.content)
                .setAutoCancel(true);
        if (config != null && config.largeIcon != 0) {
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), config.largeIcon));
        }
        // The same id is used as the PendingIntent request code. Each notification therefore keeps
        // its own intent, and FLAG_UPDATE_CURRENT does not overwrite the extras of an earlier one.
        int id = ++notificationId;
        if (message.intent != null) {
            // This copies the message's intent. NEW_TASK is needed because the activity is started
            // from a notification, outside any activity.
            Intent intent = new Intent(message.intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            // FLAG_IMMUTABLE exists from API 23. Later Android versions require either it or
            // FLAG_MUTABLE on every PendingIntent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) flags |= PendingIntent.FLAG_IMMUTABLE;
            builder.setContentIntent(PendingIntent.getActivity(context, id, intent, flags));
        }
        manager.notify(id, builder.build());
    }

    /**
     * One message to show.
     */
    public static class PushMessage {
        private Intent intent;
        private String title;
        private String content;

        public PushMessage setIntent(Intent intent) {
            this.intent = intent;
            return this;
        }

        public PushMessage setTitle(String title) {
            this.title = title;
            return this;
        }

        public PushMessage setContent(String content) {
            this.content = content;
            return this;
        }
    }
}
