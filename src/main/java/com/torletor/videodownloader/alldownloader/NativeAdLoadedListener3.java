package com.torletor.videodownloader.alldownloader;

import com.google.android.gms.ads.nativead.NativeAd;
import com.torletor.videodownloader.alldownloader.Activity.SettingActivity;

/**
 * The settings screen's own native load: keeps the ad and shows it in the screen's ad container.
 */
public final class NativeAdLoadedListener3 implements NativeAd.OnNativeAdLoadedListener {
    public final SettingActivity activity;

    public NativeAdLoadedListener3(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNativeAdLoaded(NativeAd nativeAd) {
        AppConfig.nativeAd = nativeAd;
        AppConfig.nativeLoaded = true;
        AppConfig.nativeRequested = false;
        if (!activity.isFinishing()) {
            SettingActivity.populateNativeAd(activity.adContainer, activity);
        }
    }
}
