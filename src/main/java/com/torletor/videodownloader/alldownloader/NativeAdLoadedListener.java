package com.torletor.videodownloader.alldownloader;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * The splash's second native slot (the native* flags shared with the settings screen): keeps the
 * ad for the settings screen to show.
 */
public final class NativeAdLoadedListener implements NativeAd.OnNativeAdLoadedListener {

    @Override
    public void onNativeAdLoaded(NativeAd nativeAd) {
        AppConfig.nativeAd = nativeAd;
        AppConfig.nativeLoaded = true;
        AppConfig.nativeRequested = false;
    }
}
