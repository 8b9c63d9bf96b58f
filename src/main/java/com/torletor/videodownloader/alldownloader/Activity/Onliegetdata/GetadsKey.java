package com.torletor.videodownloader.alldownloader.Activity.Onliegetdata;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.torletor.videodownloader.alldownloader.Activity.SplashActivity;
import com.torletor.videodownloader.alldownloader.AppConfig;
import com.torletor.videodownloader.alldownloader.SplashOpenAdsnew;

/**
 * Loads the splash's app-open ad with the stored ad id and shows it over the splash; when the ad
 * closes the splash moves on. With no ad, the splash's own timeout moves it on.
 */
public class GetadsKey {

    public static void LoadAdsData(SplashActivity activity) {
        // One load per splash start: the splash resets these flags on create.
        if (AppConfig.isAdLoading || AppConfig.isAppOpenLoaded) return;
        AppConfig.isAdLoading = SplashOpenAdsnew.isLoadingAd = true;
        AppOpenAd.load(activity, AppConfig.appOpenSplashId, new AdRequest.Builder().build(), new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                AppConfig.isAdLoading = SplashOpenAdsnew.isLoadingAd = false;
                AppConfig.isAppOpenLoaded = true;
                SplashOpenAdsnew.appOpenAd = ad;
                // Too late once the splash has moved on or is closing.
                if (SplashOpenAdsnew.isShowingAd || activity.isFinishing()) return;
                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        AppConfig.isAdsRunning = false;
                        SplashActivity.navigateToNext(activity);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        AppConfig.isAdsRunning = false;
                        SplashActivity.navigateToNext(activity);
                    }
                });
                AppConfig.isAdsRunning = SplashOpenAdsnew.isShowingAd = true;
                ad.show(activity);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                AppConfig.isAdLoading = SplashOpenAdsnew.isLoadingAd = false;
            }
        });
    }
}
