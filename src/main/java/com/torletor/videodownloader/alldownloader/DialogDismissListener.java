package com.torletor.videodownloader.alldownloader;

import android.content.DialogInterface;

import com.torletor.videodownloader.alldownloader.Activity.SplashActivity;

/**
 * When the splash's no-internet dialog closes while the device is online, start-up goes on.
 */
public class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final SplashActivity activity;

    public DialogDismissListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (!activity.isFinishing() && (activity.isConnected || AppConfig.isOnline(activity))) {
            activity.startAdsFlow();
        }
    }
}
