package com.torletor.videodownloader.alldownloader;

import com.torletor.videodownloader.alldownloader.Activity.Onliegetdata.AppOpenManager;

/**
 * Runs shortly after a screen sends the user away from the app (a share chooser, or a pause while
 * a screen or dialog is showing). Every tag marks the leave, so that no app-open ad shows on the
 * way back.
 */
public final class DelayedAction implements Runnable {
    public final int tag;

    public DelayedAction(int tag) {
        this.tag = tag;
    }

    @Override
    public void run() {
        AppOpenManager.mIsOubScreenOn = true;
    }
}
