package com.torletor.videodownloader.alldownloader.Activity.Onliegetdata;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.torletor.videodownloader.alldownloader.Activity.SplashActivity;
import com.torletor.videodownloader.alldownloader.AppConfig;
import com.torletor.videodownloader.alldownloader.MyApplication;

/**
 * The app-open ad: loads one (AppConfig.appOpenAdId) and shows it when the app comes back to the
 * foreground. No ad shows while another ad or dialog is up (isShowingAd), or on the return from a
 * screen the app itself sent the user to (mIsOubScreenOn, cleared on that return).
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks {
    public static boolean isShowingAd = false;
    public static AppOpenAd appOpenAd;
    public static boolean mIsOubScreenOn = false;
    // The manager that listens; a new one replaces it, so only one ever shows ads.
    public static AppOpenManager current;
    public boolean isLoadingAd = false;
    public int startedActivities = 0;

    public AppOpenManager(MyApplication application) {
        if (current != null) {
            application.unregisterActivityLifecycleCallbacks(current);
        }
        current = this;
        application.registerActivityLifecycleCallbacks(this);
        fetchAd(application);
    }

    public void fetchAd(Context context) {
        if (isLoadingAd || appOpenAd != null) return;
        isLoadingAd = true;
        AppOpenAd.load(context, AppConfig.appOpenAdId, new AdRequest.Builder().build(), new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                isLoadingAd = false;
                appOpenAd = ad;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                isLoadingAd = false;
            }
        });
    }

    /**
     * Shows the held ad over the activity, or starts a load when none is held.
     */
    public void showAdIfAvailable(Activity activity) {
        if (mIsOubScreenOn) {
            mIsOubScreenOn = false;
            return;
        }
        if (isShowingAd || activity instanceof SplashActivity) return;
        if (appOpenAd == null) {
            fetchAd(activity);
            return;
        }
        appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                appOpenAd = null;
                isShowingAd = false;
                fetchAd(activity);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                appOpenAd = null;
                isShowingAd = false;
            }
        });
        isShowingAd = true;
        appOpenAd.show(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Only the first started screen means the app came to the foreground.
        if (startedActivities++ == 0) {
            showAdIfAvailable(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Screens started before this manager was made stop without having been counted.
        if (startedActivities > 0) startedActivities--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
