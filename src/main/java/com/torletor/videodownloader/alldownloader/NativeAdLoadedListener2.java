package com.torletor.videodownloader.alldownloader;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * The splash's first native slot (the nativeFirst* flags): keeps the ad for the language screen,
 * which shows a loaded ad (adLoaded) instead of loading its own.
 */
public final class NativeAdLoadedListener2 implements NativeAd.OnNativeAdLoadedListener {

    @Override
    public void onNativeAdLoaded(NativeAd nativeAd) {
        AppConfig.nativeAd = nativeAd;
        AppConfig.nativeFirstLoaded = true;
        AppConfig.nativeFirstRequested = false;
        AppConfig.adLoaded = true;
    }
}
