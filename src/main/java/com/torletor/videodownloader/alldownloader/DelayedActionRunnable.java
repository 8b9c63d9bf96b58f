package com.torletor.videodownloader.alldownloader;

import com.torletor.videodownloader.alldownloader.Activity.MainActivity;

/**
 * Tag 17 runs after the user accepted a flexible update: asks Play again, so an update that is
 * already downloaded gets the restart snackbar at once.
 */
public final class DelayedActionRunnable implements Runnable {
    public final MainActivity activity;
    public final int tag;

    public DelayedActionRunnable(MainActivity activity, int tag) {
        this.activity = activity;
        this.tag = tag;
    }

    @Override
    public void run() {
        activity.appUpdateManager.getAppUpdateInfo().addOnSuccessListener(new UpdateInfoListener(activity, 0));
    }
}
