/*
 * Runs the settings screen: it shows the current download directory, attaches click listeners to
 * the back button and the language, share, rate and privacy rows, and fills an ad slot with a
 * Google native ad. The ad comes from the process-wide cache in AppConfig, which holds the ad
 * object and its loaded/requested flags. If the ad is already loaded, onCreate shows it right
 * away. If no request has been made yet, it starts one through loadNativeAd.
 * SplashActivity.loadNativeAdSecond checks and sets the same AppConfig flags, so one request at a
 * time serves both screens. Each lifecycle callback logs an analytics event and clears
 * AppOpenManager.isShowingAd.
 */
package com.torletor.videodownloader.alldownloader.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.torletor.videodownloader.alldownloader.Activity.Onliegetdata.AppOpenManager;
import com.torletor.videodownloader.alldownloader.Activity.Onliegetdata.Google_inter_ads;
import com.torletor.videodownloader.alldownloader.MyApplication;
import com.torletor.videodownloader.alldownloader.R;
import com.torletor.videodownloader.alldownloader.AppConfig;
import com.torletor.videodownloader.alldownloader.AdFailedListener;
import com.torletor.videodownloader.alldownloader.ActivityClickListener;
import com.torletor.videodownloader.alldownloader.AnalyticsLogger;
import com.torletor.videodownloader.alldownloader.ActivityClickListener3;
import com.torletor.videodownloader.alldownloader.NativeAdLoadedListener3;
import com.torletor.videodownloader.alldownloader.ColorUtils;

public class SettingActivity extends BaseActivity {

    public RelativeLayout langLayout;
    public RelativeLayout shareLayout;
    public RelativeLayout rateLayout;
    public RelativeLayout privacyLayout;

    public TextView locationText;

    public FrameLayout adContainer;

    public SettingActivity activityRef;

    /**
     * Copies the fields of AppConfig.nativeAd into a freshly inflated google_native view and makes
     * that view the only child of adContainer. The caller must ensure AppConfig.nativeAd is
     * non-null, as onCreate does. Each asset view is registered on the NativeAdView before
     * setNativeAd is called, so the SDK knows which views belong to the ad.
     */
    public static void populateNativeAd(final FrameLayout adContainer, final Activity activity) {

        NativeAd nativeAd = AppConfig.nativeAd;
        NativeAdView adView = (NativeAdView) activity.getLayoutInflater().inflate(R.layout.google_native, null);

        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline1));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // A missing body or call-to-action is hidden with INVISIBLE, which keeps its space in the
        // layout. A missing icon uses GONE, which collapses its space.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        adView.setNativeAd(nativeAd);

        // Show the ad view in the container
        adContainer.removeAllViews();
        adContainer.addView(adView);
    }

    public final void loadNativeAd(String adId) {

        // Returns when an ad is already cached or a request is still pending. The requested flag
        // is set before the load starts, so a second call made while the first request is in
        // flight sends nothing.
        if (AppConfig.nativeLoaded || AppConfig.nativeRequested) return;
        AppConfig.nativeRequested = true;
        AppConfig.nativeRequestFlag = true;

        AdLoader adLoader = new AdLoader.Builder(this, adId)
                .forNativeAd(new NativeAdLoadedListener3(this))
                .withAdListener(new AdFailedListener(this, 6))
                .build();

        // Passes AppConfig.maxAdContentRating to the AdMob adapter as the max_ad_content_rating
        // network extra on this request.
        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", AppConfig.maxAdContentRating);
        adLoader.loadAd(new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build());
    }

    @Override
    public final void onBackPressed() {
        
        // Finishes directly without calling super.onBackPressed, so only this log and the flag
        // reset happen on back.
        AnalyticsLogger.logEvent(MyApplication.mFirebaseAnalytics, "setting_act_onBack", "setting_act_onBack");
        AppOpenManager.isShowingAd = false;
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        Window window = this.getWindow();
        // Clearing translucent status and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is what lets
        // setStatusBarColor take effect. The light-status-bar flag then draws dark icons on the
        // white bar. setSystemUiVisibility replaces any earlier visibility flags with this single
        // one.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ColorUtils.getColor(getApplicationContext(), R.color.white));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        AppOpenManager.isShowingAd = false;

        langLayout = findViewById(R.id.rlyLang);
        locationText = findViewById(R.id.txt_loaction);
        shareLayout = findViewById(R.id.lin_share);
        rateLayout = findViewById(R.id.lin_rate);
        privacyLayout = findViewById(R.id.lin_privacy);

        Google_inter_ads.googleinter_show(this, "whats_act_onBack");

        adContainer = findViewById(R.id.framelayout);
        LinearLayout adsText = findViewById(R.id.ll_adstext);
        RelativeLayout newNativeAdsLayout = findViewById(R.id.rlyAds);

        // Handles three cases. If the ad is cached and loaded, it is shown now. If no request has
        // been made yet, one is started. If a request is pending but not finished, this call does
        // nothing.
        if (AppConfig.nativeAd != null && AppConfig.nativeLoaded) {
            populateNativeAd(adContainer, this);
        } else if (!AppConfig.nativeRequested) {
            loadNativeAd(AppConfig.nativeSettingAdId);
        }

        // Assumes AppConfig.downloadDir is already set; a null value throws here.
        locationText.setText(AppConfig.downloadDir.getAbsolutePath());

        // Each listener receives this activity and a different integer. ActivityClickListener3
        // takes 0, 1 and 2 for privacy, share and rate. ActivityClickListener takes 0 and 1 for
        // back and language.
        privacyLayout.setOnClickListener(new ActivityClickListener3(this, 0));
        activityRef = this;
        ImageView backBtn = findViewById(R.id.img_back);
        backBtn.setOnClickListener(new ActivityClickListener(this, 0));

        langLayout.setOnClickListener(new ActivityClickListener(this, 1));

        shareLayout.setOnClickListener(new ActivityClickListener3(this, 1));
        rateLayout.setOnClickListener(new ActivityClickListener3(this, 2));

        AnalyticsLogger.logEvent(MyApplication.mFirebaseAnalytics, "setting_act_onCreate", "setting_act_onCreate");
    }

    @Override
    public final void onResume() {


        // Logs and resets the flag before calling super.onResume.
        AnalyticsLogger.logEvent(MyApplication.mFirebaseAnalytics, "setting_act_onResume", "setting_act_onResume");
        AppOpenManager.isShowingAd = false;
        super.onResume();
    }
}
