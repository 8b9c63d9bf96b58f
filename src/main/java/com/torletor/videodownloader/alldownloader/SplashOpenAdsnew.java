package com.torletor.videodownloader.alldownloader;

import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * State of the splash's own app-open ad (AppConfig.appOpenSplashId), which GetadsKey loads and
 * shows over the splash. The splash resets it on create; isShowingAd also marks that the splash
 * has moved on, so an ad that loads later is not shown.
 */
public class SplashOpenAdsnew {
    public static AppOpenAd appOpenAd;
    public static boolean isShowingAd = false;
    public static boolean isLoadingAd = false;
}
