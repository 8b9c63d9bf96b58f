package com.torletor.videodownloader.alldownloader;

import android.app.Notification;
import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

/**
 * Shows or replaces the notification with the given id.
 */
public class NotificationPoster {
    private final NotificationManagerCompat manager;

    public NotificationPoster(Context context) {
        manager = NotificationManagerCompat.from(context);
    }

    public void postNotification(int id, Notification notification) {
        manager.notify(id, notification);
    }
}
