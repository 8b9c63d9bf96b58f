package com.torletor.videodownloader.alldownloader;

import com.torletor.videodownloader.alldownloader.Activity.SplashActivity;

/**
 * The splash's timed steps. Tag 0, once a second after start-up begins: starts the two native ad
 * slots for the screens that follow. Tag 1, the splash's timeout: moves on to the next screen.
 */
public class DelayedTask implements Runnable {
    public final SplashActivity activity;
    public final int tag;

    public DelayedTask(SplashActivity activity, int tag) {
        this.activity = activity;
        this.tag = tag;
    }

    @Override
    public void run() {
        // Nothing to do once the splash is closing (moved on, or left with back).
        if (activity.isFinishing()) return;
        if (tag == 0) {
            SplashActivity.loadNativeAdFirst(AppConfig.nativeId);
            SplashActivity.loadNativeAdSecond(AppConfig.nativeSettingAdId);
        } else {
            SplashActivity.navigateToNext(activity);
        }
    }
}
