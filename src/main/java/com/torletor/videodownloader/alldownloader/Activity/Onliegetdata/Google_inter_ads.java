/*
 * Loads and shows AdMob interstitials through shared static state, sending request and show events
 * to Firebase and Yandex analytics. GoogleIntrestial requests an ad and stores it in admobINter;
 * googleinter_show displays it, and before the first display it shows at once. After that,
 * googleinter_show counts calls and asks AdsShowornot, which needs enough calls, no running
 * cooldown and fewer shows than the cap. Each displayed ad raises the show count and preloads the
 * next one, and each dismissal starts the cooldown timer in starttimner.
 */
package com.torletor.videodownloader.alldownloader.Activity.Onliegetdata;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.torletor.videodownloader.alldownloader.Activity.MainActivity;
import com.torletor.videodownloader.alldownloader.AnalyticsLogger;
import com.torletor.videodownloader.alldownloader.AppConfig;
import com.torletor.videodownloader.alldownloader.MyApplication;
import com.yandex.metrica.YandexMetrica;

public class Google_inter_ads {

    /**
     * Set to true once the first interstitial has appeared, which moves googleinter_show onto its
     * gated branch.
     */
    public static boolean firsttime;

    public static InterstitialAd admobINter;
    /**
     * True after a load or show failure; googleinter_show only requests a new ad when this is set,
     * so a request that is still pending is not duplicated.
     */
    public static boolean aderror;
    public static boolean nativeerror = false;
    public static String LOG_TAG = "vp_Google_inter_ads----";
    /**
     * Cap on displayed interstitials, compared with Origional_ads_show; once they are equal,
     * GoogleIntrestial stops requesting ads and AdsShowornot returns false.
     */
    public static int ginter_max_inter_ads_show = 2;
    /**
     * AdsShowornot needs adsclick to exceed this, so with 2 the third gated call is the first that
     * can show.
     */
    public static int ginter_gapbetweentwointer = 2;
    /**
     * Cooldown length in milliseconds (30000 is 30 s), started on each dismissal.
     */
    public static int ginter_CountDownTimer = 30000;
    /**
     * Counts gated calls to googleinter_show since the last approved show, and is reset to 0 when
     * AdsShowornot approves.
     */
    public static int adsclick = 0;
    /**
     * True while the post-dismissal cooldown runs.
     */
    public static boolean AdsShowIntervaltime;
    /**
     * Number of interstitials actually displayed, raised in onAdShowedFullScreenContent.
     */
    public static int Origional_ads_show = 0;

    public static void googleinter_show(Activity activity, String placement) {
        // Before the first display, and with no cooldown running, the else branch shows any loaded
        // ad without counting calls or checking the cap.
        if (firsttime == true || AdsShowIntervaltime==true) {
            // Counted even when no ad is loaded, so calls made while loading still move toward the
            // gap threshold.
            adsclick++;
            if (admobINter != null) {
                if (AdsShowornot() == true) {
                    MyApplication.mFirebaseAnalytics.logEvent("GInter_show" + "_else_", new Bundle());
                    YandexMetrica.reportEvent("GInter_show" + "_else_"+placement);
                    admobINter.show(activity);
                    AppOpenManager.isShowingAd = true;
                }
            } else {
                // Retries only if the last attempt failed and the device has a connected network.
                if (isOnline(activity) == true && aderror == true) {
                    MyApplication.mFirebaseAnalytics.logEvent("GInter_rq_" + "second_load_", new Bundle());
                    YandexMetrica.reportEvent("GInter_rq_" + "second_load_"+placement);
                    GoogleIntrestial(activity);
                }
            }
        } else {
            MyApplication.mFirebaseAnalytics.logEvent("GInter_req_" + "", new Bundle());
            YandexMetrica.reportEvent("GInter_req_" + placement);
            AnalyticsLogger.logEvent(MyApplication.mFirebaseAnalytics,"GInter_Total_req_","GInter_Total_req_");
            // The ungated first show; the next show is gated because onAdShowedFullScreenContent
            // sets firsttime.
            if (admobINter != null) {
                admobINter.show(activity);
                AppOpenManager.isShowingAd = true;
                MyApplication.mFirebaseAnalytics.logEvent("GInter_show" + "_", new Bundle());
                YandexMetrica.reportEvent("GInter_show" + "_"+placement);
                AnalyticsLogger.logEvent(MyApplication.mFirebaseAnalytics,"GInter_Total_show_","GInter_Total_show_");
            } else {
                if (isOnline(activity) == true && aderror == true) {
                    MyApplication.mFirebaseAnalytics.logEvent("GInter_rq_" + "second_load_", new Bundle());
                    YandexMetrica.reportEvent("GInter_rq_" + "second_load_"+ placement);
                    GoogleIntrestial(activity);
                }
            }
        }
    }

    /**
     * Reads the active network from the system ConnectivityManager; returns false when there is
     * none or it is not connected.
     */
    public static boolean isOnline(Activity activity) {
        NetworkInfo netinfo = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return netinfo != null && netinfo.isConnected();
    }


    /**
     * Marks in AppConfig that a load was requested, then asks AdMob for an interstitial with the
     * configured ad unit and max content rating. The result arrives in the load callbacks below.
     */
    public static void GoogleIntrestial(final Activity activity) {

        AppConfig.interstitialLoadRequested=true;

        AnalyticsLogger.logEvent(MyApplication.mFirebaseAnalytics,"vp_request_to_gInter_load","vp_request_to_gInter_load");
        // At the show cap no request is made, so admobINter is left as it stands.
        if (Origional_ads_show == ginter_max_inter_ads_show) {

        }
        else {
            Bundle extras = new Bundle();
            extras.putString("max_ad_content_rating", AppConfig.maxAdContentRating);
            AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            // Asynchronous, so results arrive later through onAdLoaded or onAdFailedToLoad.
            InterstitialAd.load(activity, AppConfig.interstitialId, adRequest,
                    new InterstitialAdLoadCallback() {

                        @Override
                        public void onAdLoaded(InterstitialAd interstitialAd) {
                            aderror=false;
                            AnalyticsLogger.logEvent(MyApplication.mFirebaseAnalytics,"vp_GInter_loaded","vp_GInter_loaded");
                            // Stored for googleinter_show. A preload started after a show replaces
                            // this reference when it loads.
                            admobINter = interstitialAd;
                            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdClicked() {
                                    super.onAdClicked();
                                    // Posted 500 ms later on the Handler of the calling thread's
                                    // looper.
                                    new Handler().postDelayed(() -> AppOpenManager.mIsOubScreenOn = true, 500);

                                }

                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    MainActivity.interstitialShowing = false;

                                    AppOpenManager.isShowingAd = false;
                                    // Starts the cooldown, so AdsShowornot refuses shows for the
                                    // next ginter_CountDownTimer milliseconds.
                                    starttimner();
                                    AnalyticsLogger.logEvent(MyApplication.mFirebaseAnalytics,"vp_GInter_DismissedFullScreen","vp_GInter_DismissedFullScreen");
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    // Clearing the ad and setting aderror lets the next
                                    // googleinter_show call request a fresh ad instead of retrying
                                    // this one. No ad is on screen, so app-open ads may show again.
                                    admobINter = null;
                                    aderror = true;
                                    AppOpenManager.isShowingAd = false;
                                    AnalyticsLogger.logEvent(MyApplication.mFirebaseAnalytics,"vp_GInter_FailedToShowFullScreen","vp_GInter_FailedToShowFullScreen");
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {

                                    AnalyticsLogger.logEvent(MyApplication.mFirebaseAnalytics,"vp_GInter_AdShowedFullScreen","vp_GInter_AdShowedFullScreen");
                                    MainActivity.interstitialShowing = true;
                                    // From now on googleinter_show takes the gated branch.
                                    firsttime = true;

                                    // Raised before the preload below, so that call sees the new
                                    // count; after the second show with a cap of 2, no further
                                    // request is made.
                                    Origional_ads_show++;
                                    AppOpenManager.isShowingAd = true;
                                    // preload the next interstitial
                                    GoogleIntrestial(activity);
                                }
                            });
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {


                            // Clearing the ad and setting aderror lets the next googleinter_show
                            // call with a connected network request again.
                            admobINter = null;
                            aderror = true;
                            AnalyticsLogger.logEvent(MyApplication.mFirebaseAnalytics, "vp_GInter_AdFailedToLoad", "vp_GInter_AdFailedToLoad");
                            // Only flags the failure; nothing in this class reads nativeerror.
                            if (nativeerror != true) {
                                nativeerror = true;
                            }
                        }
                    });
        }
    }

    // blocks further interstitials until the countdown finishes
    public static void starttimner() {

        // Set right away so the gate closes before the first tick.
        AdsShowIntervaltime = true;

        // Ticks every second for ginter_CountDownTimer ms; only onFinish affects state.
        new CountDownTimer(ginter_CountDownTimer, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long progress = (millisUntilFinished / 1000);

            }

            @Override
            public void onFinish() {
                AdsShowIntervaltime = false;
            }
        }.start();
    }

    public static boolean AdsShowornot() {

        // With a gap of 2, adsclick must reach 3 while no cooldown runs, for example on the third
        // call after a dismissal whose cooldown has ended.
        if ((AdsShowIntervaltime == false) && (adsclick > ginter_gapbetweentwointer)) {
            // Uses inequality, so this check passes while the count is below the cap.
            if (Origional_ads_show != ginter_max_inter_ads_show) {

                // Resetting here makes the next show need another gap's worth of calls.
                adsclick = 0;

                AnalyticsLogger.logEvent(MyApplication.mFirebaseAnalytics,"GInter_AdsShowornot_true","GInter_AdsShowornot_true");

                return true;
            }
        }

        AnalyticsLogger.logEvent(MyApplication.mFirebaseAnalytics,"GInter_AdsShowornot_false","GInter_AdsShowornot_false");

        return false;
    }


}
