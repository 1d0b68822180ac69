/*
 * Firebase messaging service that turns incoming messages carrying a notification payload into a
 * high-priority system notification. Tapping it opens MainActivity with the message's data map
 * attached as intent extras.
 */
package com.melsavik;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import common.LogUtils;

public class CloudMessagingService extends FirebaseMessagingService {
    private void showNotification(RemoteMessage message, Bitmap icon) {
        RemoteMessage.Notification content = message.getNotification();
        final String channelId = content.getChannelId();
        if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
            // Channels exist only from API 26 on; the notification's channel id doubles as the
            // channel name.
            LogUtils.createNotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_HIGH, true);
        }

        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(LogUtils.toBundle(message.getData()));
        // The fixed request code 777 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so each
        // new notification replaces the extras carried by earlier ones still shown.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 777, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_launcher)
                .setLargeIcon(icon)
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentText(content.getBody())
                .setContentTitle(content.getTitle())
                .setAutoCancel(true);

        Notification notification = builder.build();
        NotificationManager notificationManager = (NotificationManager)MyApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // The tag plus the fixed id 1 identify the notification, so a message with the same tag
        // replaces the previous one instead of stacking.
        notificationManager.notify(content.getTag(), 1, notification);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        final RemoteMessage.Notification content = message.getNotification();

        // Check if message contains a notification payload.
        if (content == null) {
            // Data-only messages produce no notification.
            return;
        }

        showNotification(message, null);
    }
}
