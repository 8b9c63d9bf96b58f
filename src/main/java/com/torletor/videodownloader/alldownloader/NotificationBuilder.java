/*
 * Wraps a NotificationCompat.Builder for a fluent title and text. The small icon, tap intent and
 * flags are kept in the notification and contentIntent fields and only copied in by build, so
 * callers set them first.
 */
package com.torletor.videodownloader.alldownloader;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * Builds a notification on the given channel, creating the channel on Android 8+. The small icon
 * is read from notification.icon, the tap action from contentIntent and the flags from setFlag.
 */
public class NotificationBuilder {
    public final Notification notification = new Notification();
    public PendingIntent contentIntent;
    private final NotificationCompat.Builder builder;

    public NotificationBuilder(Context context, String channelId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = context.getSystemService(NotificationManager.class);
            manager.createNotificationChannel(new NotificationChannel(channelId, "Downloads", NotificationManager.IMPORTANCE_LOW));
        }
        builder = new NotificationCompat.Builder(context, channelId);
    }

    public NotificationBuilder setContentTitle(String title) {
        builder.setContentTitle(title);
        return this;
    }

    public NotificationBuilder setContentText(String text) {
        builder.setContentText(text);
        return this;
    }

    public void setFlag(int flag, boolean on) {
        // This sets or clears only the given bits. For example, flags 0x2 with setFlag(0x20, true)
        // become 0x22, and setFlag(0x2, false) then leaves 0x20.
        notification.flags = on ? notification.flags | flag : notification.flags & ~flag;
    }

    public Notification build() {
        builder.setSmallIcon(notification.icon).setContentIntent(contentIntent);
        Notification built = builder.build();
        // The flags are OR-ed in after building, so they add to the builder's flags instead of
        // replacing them.
        built.flags |= notification.flags;
        return built;
    }
}
