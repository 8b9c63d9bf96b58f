package com.torletor.videodownloader.alldownloader;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * The app's in-process broadcasts, sent through LocalBroadcastManager. Callers create the one
 * instance under LOCK.
 */
public class LocalBroadcastHelper {
    public static final Object LOCK = new Object();
    public static LocalBroadcastHelper instance;
    public final LocalBroadcastManager manager;

    public LocalBroadcastHelper(Context context) {
        manager = LocalBroadcastManager.getInstance(context);
    }

    public boolean sendBroadcast(Intent intent) {
        return manager.sendBroadcast(intent);
    }
}
