package com.torletor.videodownloader.alldownloader;

import android.app.Activity;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.torletor.videodownloader.alldownloader.Activity.Onliegetdata.AppOpenManager;

/**
 * Shows one interstitial before the caller moves on. The caller's onAdDone runs once the ad has
 * closed, and also when no ad loads or shows, so the flow always goes on.
 */
public final class AdHelper {

    public interface AdCallback {
        void onAdDone();
    }

    /**
     * Loads an interstitial of adUnitId and shows it over the activity. The flag is not used here:
     * both callers pass FALSE.
     */
    public static void showAd(Activity activity, String adUnitId, Boolean flag, AdCallback callback) {
        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", AppConfig.maxAdContentRating);
        AdRequest request = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        InterstitialAd.load(activity, adUnitId, request, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        AppOpenManager.isShowingAd = false;
                        callback.onAdDone();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        AppOpenManager.isShowingAd = false;
                        callback.onAdDone();
                    }
                });
                AppOpenManager.isShowingAd = true;
                interstitialAd.show(activity);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                callback.onAdDone();
            }
        });
    }
}
