package com.torletor.videodownloader.alldownloader;

import android.content.DialogInterface;

import com.torletor.videodownloader.alldownloader.Activity.Onliegetdata.AppOpenManager;

/**
 * Tag 0: the exit dialog was cancelled, so the flag showExitDialog set is cleared and app-open
 * ads may show again.
 */
public final class CancelListener implements DialogInterface.OnCancelListener {
    public final int tag;

    public CancelListener(int tag) {
        this.tag = tag;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        AppOpenManager.isShowingAd = false;
    }
}
