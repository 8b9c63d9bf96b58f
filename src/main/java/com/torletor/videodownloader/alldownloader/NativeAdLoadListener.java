package com.torletor.videodownloader.alldownloader;

import com.google.android.gms.ads.nativead.NativeAd;
import com.torletor.videodownloader.alldownloader.Activity.LanguageActivity;

/**
 * The language screen's own native load: keeps the ad and shows it in the screen's ad frame.
 */
public final class NativeAdLoadListener implements NativeAd.OnNativeAdLoadedListener {
    public final LanguageActivity activity;

    public NativeAdLoadListener(LanguageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNativeAdLoaded(NativeAd nativeAd) {
        AppConfig.nativeAd = nativeAd;
        AppConfig.adLoaded = true;
        AppConfig.adLoading = false;
        if (!activity.isFinishing()) {
            LanguageActivity.populateNativeAd(activity.adFrameLayout, activity);
        }
    }
}
