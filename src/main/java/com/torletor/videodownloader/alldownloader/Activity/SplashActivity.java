/*
 * Runs the launch screen. onCreate resets the ad state held in static fields of AppConfig,
 * SplashOpenAdsnew, AppOpenManager and Google_inter_ads. It stores a link received through a SEND
 * or VIEW intent, fetches remote config when online, and reloads saved ad ids when the
 * firsttime_load preference is set. Then it either starts the ad flow or shows a no-internet
 * dialog. startAdsFlow posts DelayedTask runnables after 1 s and 10 s. onPause cancels the 10 s
 * one and onResume reposts it with a 3 s delay. The static instance field is the Context that the
 * native-ad loaders use. navigateToNext is guarded by isNavigated, so only the first call starts
 * the next screen and finishes this one.
 */
package com.torletor.videodownloader.alldownloader.Activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.airbnb.lottie.LottieAnimationView;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.torletor.videodownloader.alldownloader.Activity.Onliegetdata.AppOpenManager;
import com.torletor.videodownloader.alldownloader.Activity.Onliegetdata.GetadsKey;
import com.torletor.videodownloader.alldownloader.Activity.Onliegetdata.Google_inter_ads;
import com.torletor.videodownloader.alldownloader.MyApplication;
import com.torletor.videodownloader.alldownloader.R;
import com.torletor.videodownloader.alldownloader.SplashOpenAdsnew;
import com.torletor.videodownloader.alldownloader.NativeAdLoadedListener;
import com.torletor.videodownloader.alldownloader.RemoteConfigLoader;
import com.torletor.videodownloader.alldownloader.AdListenerHelper;
import com.torletor.videodownloader.alldownloader.NativeAdLoadedListener2;
import com.torletor.videodownloader.alldownloader.FailureListener;
import com.torletor.videodownloader.alldownloader.DialogClickListener;
import com.torletor.videodownloader.alldownloader.ActivityCallback;
import com.torletor.videodownloader.alldownloader.DialogDismissListener;
import com.torletor.videodownloader.alldownloader.DelayedTask;
import com.torletor.videodownloader.alldownloader.AppConfig;
import com.torletor.videodownloader.alldownloader.AnalyticsLogger;
import com.torletor.videodownloader.alldownloader.ActivityResultCallback;
import com.torletor.videodownloader.alldownloader.NetworkCallbackHandler;
import com.torletor.videodownloader.alldownloader.SuccessListener;
import com.yandex.metrica.YandexMetrica;

import org.json.JSONException;

@SuppressLint("CustomSplashScreen")
public class SplashActivity extends BaseActivity {

    /**
     * Both fields stay null until startAdsFlow sets them. While they are null, onPause and
     * onResume skip their reschedule logic.
     */
    public Handler handler;
    public Runnable delayedRunnable;
    public Dialog noInternetDialog;
    public boolean isConnected;
    /**
     * Becomes true only when onPause actually removed a pending runnable. This tells onResume
     * there is something to repost.
     */
    public static boolean isPaused;
    public static boolean isNavigated;
    public static LottieAnimationView progressAnimation;
    public static ImageView blinkingLogo;
    /**
     * Set in onCreate and read by loadNativeAdFirst and loadNativeAdSecond as the AdLoader
     * context. onDestroy clears it only if it still points to the activity being destroyed, so a
     * newer instance is not wiped.
     */
    @SuppressLint("StaticFieldLeak")
    public static SplashActivity instance;
    public final NetworkCallbackHandler networkCallback = new NetworkCallbackHandler(this, 2);
    public static boolean isStarted = false;

    /**
     * SplashOpenAdsnew.isShowingAd is set before the guard, so every call sets it, including
     * repeated calls. Otherwise the first call wins. If isFirstInstallApp returns false, it opens
     * LanguageActivity. If it returns true, it opens MainActivity with AppConfig.sharedLink under
     * the "linkkk" extra, which is null when no link was received.
     */
    public static void navigateToNext(SplashActivity activity) {

        SplashOpenAdsnew.isShowingAd = true;
        if (isNavigated) return;
        isNavigated = true;
        YandexMetrica.reportEvent("SplashAct_intent_Mainact");
        if (!MyApplication.getPrefManager().isFirstInstallApp()) {

            Intent intent = new Intent(activity, LanguageActivity.class);
            activity.startActivity(intent);
        } else {
            Intent intent = new Intent(activity, MainActivity.class);
            intent.putExtra("linkkk", AppConfig.sharedLink);
            activity.startActivity(intent);
        }
        activity.finish();
    }

    public static void loadNativeAdFirst(String adId) {
        // Uses its own flag pair, nativeFirstLoaded and nativeFirstRequested. This lets the first
        // ad be requested independently of the one loaded by loadNativeAdSecond. It needs instance
        // to be set, which happens in onCreate.
        if (AppConfig.nativeFirstLoaded || AppConfig.nativeFirstRequested) return;
        AppConfig.nativeFirstRequested = true;
        AppConfig.nativeFirstRequestFlag = true;
        AdLoader adLoader = new AdLoader.Builder(instance, adId)
                .forNativeAd(new NativeAdLoadedListener2())
                .withAdListener(new AdListenerHelper(1))
                .build();

        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", AppConfig.maxAdContentRating);
        adLoader.loadAd(new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build());
    }

    public static void loadNativeAdSecond(String adId) {

        // Shares nativeLoaded and nativeRequested with SettingActivity.loadNativeAd. Whichever
        // screen requests first blocks the other until those flags change.
        if (AppConfig.nativeLoaded || AppConfig.nativeRequested) return;
        AppConfig.nativeRequested = true;
        AppConfig.nativeRequestFlag = true;
        AdLoader adLoader = new AdLoader.Builder(instance, adId)
                .forNativeAd(new NativeAdLoadedListener())
                .withAdListener(new AdListenerHelper(0))
                .build();

        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", AppConfig.maxAdContentRating);
        adLoader.loadAd(new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build());
    }

    /**
     * Set to 100 just before the write-settings screen is launched. onActivityResult compares its
     * own parameter against that same value.
     */
    public int requestCode = -1;
    /**
     * Stays null until registerSettingsResult runs. Every launch site checks for null first.
     */
    public ActivityResultLauncher<Intent> activityResultLauncher = null;
    

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the result for code 100 arrives, it tries network registration again. If that
        // throws, it launches the write-settings screen once more through the registered launcher.
        // The field is set through this.requestCode because the parameter has the same name.
        if (requestCode == 100) {
            try {
                // Requests a network that has internet capability over Wi-Fi or cellular. A
                // NetworkRequest with several transport types is satisfied by any one of them.
                // networkCallback is then notified about that network.
                NetworkRequest request = new NetworkRequest.Builder()
                        .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                        .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                        .build();
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                connectivityManager.requestNetwork(request, networkCallback);
            } catch (Exception requestError) {
                try {
                    requestError.printStackTrace();
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:".concat(getPackageName())));
                    this.requestCode = 100;
                    if (activityResultLauncher != null) {
                        activityResultLauncher.launch(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:".concat(getPackageName())));
                    this.requestCode = 100;
                    if (activityResultLauncher != null) {
                        activityResultLauncher.launch(intent);
                    }
                }
            }
        }
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        // Clears the cached app-open ad after the default back handling has run.
        AppOpenManager.appOpenAd = null;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // instance must be assigned before anything that may trigger the static native-ad loaders.
        instance = this;
        isStarted = true;

        AppConfig.isAdsRunning = false;
        AppConfig.isAppOpenLoaded = AppConfig.isInterstitialLoaded = false;

        progressAnimation = findViewById(R.id.progress111);

        // Resets every static ad flag on each launch. Otherwise values left from an earlier splash
        // in the same process would carry over. isNavigated is cleared here so navigateToNext can
        // run again for this instance.
        SplashOpenAdsnew.appOpenAd = null;
        SplashOpenAdsnew.isShowingAd = SplashOpenAdsnew.isLoadingAd = false;
        AppConfig.isAdLoading = false;
        AppOpenManager.appOpenAd = null;
        isNavigated = false;
        AppOpenManager.isShowingAd = true;
        AppConfig.isSplashDelayStarted = false;

        // Resets the Google_inter_ads counters and limits to fixed starting values each time the
        // splash is created.
        Google_inter_ads.ginter_gapbetweentwointer = 2;
        Google_inter_ads.ginter_max_inter_ads_show = 2;
        Google_inter_ads.ginter_CountDownTimer = 30000;
        Google_inter_ads.Origional_ads_show = 0;
        Google_inter_ads.adsclick = 0;
        Google_inter_ads.AdsShowIntervaltime = false;
        Google_inter_ads.firsttime = false;
        AppConfig.interstitialLoadRequested = false;

        blinkingLogo = findViewById(R.id.textView52);
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blinkanim);
        blinkingLogo.startAnimation(animation);

        // NoInternet Dialog
        noInternetDialog = new Dialog(this, R.style.BottomDialog);
        noInternetDialog.setContentView(R.layout.dialog_no_internet);
        noInternetDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        noInternetDialog.setCanceledOnTouchOutside(false);
        noInternetDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        TextView btnWifi = noInternetDialog.findViewById(R.id.button_wifi);
        TextView btnMData = noInternetDialog.findViewById(R.id.button_mdata);
        ImageView btnCancel = noInternetDialog.findViewById(R.id.btn_cancel);
        btnWifi.setOnClickListener(new DialogClickListener(this, 0));
        btnMData.setOnClickListener(new DialogClickListener(this, 1));
        btnCancel.setOnClickListener(new DialogClickListener(this, 2));
        noInternetDialog.setOnDismissListener(new DialogDismissListener(this));

        Intent newIntent = getIntent();
        Bundle bundle = getIntent().getExtras();
        // A SEND intent supplies the link as EXTRA_TEXT. A VIEW intent supplies it as the data URI
        // string. Only one branch can match, since the two actions differ.
        if (bundle != null && Intent.ACTION_SEND.equals(getIntent().getAction())) {
            AppConfig.sharedLink = bundle.get(Intent.EXTRA_TEXT).toString();
        }

        if (newIntent.getDataString() != null && Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            AppConfig.sharedLink = getIntent().getDataString();
        }

        if (AppConfig.isOnline(this)) {
            try {
                // Remote config is fetched only when online. A JSONException thrown by fetchConfig
                // is printed and startup continues.
                RemoteConfigLoader.getInstance(this).fetchConfig(
                        new SuccessListener(new ActivityCallback(this, 22),
                                new FailureListener(11)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Creates the shared preferences lazily if AppConfig has not done so yet.
        if (AppConfig.instance.prefs == null) AppConfig.instance.prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // When firsttime_load is true, every ad id field is refilled through getAdId. When it is
        // false or missing, the ids keep their current values.
        if (AppConfig.instance.prefs.getBoolean("firsttime_load", false)) {
            AppConfig.appOpenAdId = AppConfig.instance.getAdId(this, "google_appopen_vs2");
            AppConfig.appOpenSplashId = AppConfig.instance.getAdId(this, "google_appopensplash_vs2");
            AppConfig.appOpenSplashExtraId = AppConfig.instance.getAdId(this, "google_appopensplash_extra_vs2");
            AppConfig.interstitialId = AppConfig.instance.getAdId(this, "google_interstitial_vs2");
            AppConfig.bannerPlayId = AppConfig.instance.getAdId(this, "google_banner_ply");
            AppConfig.bannerSettingId = AppConfig.instance.getAdId(this, "google_banner_setting");
            AppConfig.bannerHistoryId = AppConfig.instance.getAdId(this, "google_banner_history");
            AppConfig.bannerPrivateVideoId = AppConfig.instance.getAdId(this, "google_banner_privatvideo");
            AppConfig.bannerVideoStatusId = AppConfig.instance.getAdId(this, "google_banner_videostatuse");
            AppConfig.bannerTabId = AppConfig.instance.getAdId(this, "google_banner_tab");
            AppConfig.bannerWpId = AppConfig.instance.getAdId(this, "google_banner_wp");
            AppConfig.bannerDownloadId = AppConfig.instance.getAdId(this, "google_banner_download");
            AppConfig.nativeId = AppConfig.instance.getAdId(this, "GOOGLE_NATIVE");
            AppConfig.nativeBannerId = AppConfig.instance.getAdId(this, "google_native_banner");
            AppConfig.nativeSettingAdId = AppConfig.instance.getAdId(this, "google_native_banner_setting");
            AppConfig.nativeBannerIntroId = AppConfig.instance.getAdId(this, "google_native_banner_intro");
            AppConfig.fbBannerSettingId = AppConfig.instance.getAdId(this, "fb_banner_setting");
            AppConfig.fbBannerId = AppConfig.instance.getAdId(this, "fb_banner");
            AppConfig.fbBannerSmallDownloadId = AppConfig.instance.getAdId(this, "fb_banner_small_download");
        }

        // Online, it starts the ads flow. Offline, it shows the dialog instead.
        if (AppConfig.isOnline(this)) {
            startAdsFlow();
        } else {
            showNoInternetDialog();
        }

        // Watches for a usable network. If registering the callback throws, it falls back to
        // opening the write-settings screen for this package.
        try {
            NetworkRequest request = new NetworkRequest.Builder()
                    .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                    .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                    .build();
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            connectivityManager.requestNetwork(request, networkCallback);
        } catch (Exception requestError) {
            try {
                requestError.printStackTrace();
                // The launcher is registered here, during onCreate, because a lifecycle-bound
                // register call throws once the activity has reached STARTED.
                registerSettingsResult();
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:".concat(getPackageName())));
                requestCode = 100;
                if (activityResultLauncher != null) {
                    activityResultLauncher.launch(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
                registerSettingsResult();
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:".concat(getPackageName())));
                requestCode = 100;
                if (activityResultLauncher != null) {
                    activityResultLauncher.launch(intent);
                }
            }
        }

        MyApplication.mFirebaseAnalytics.logEvent("Oncreat_SplashActivity", new Bundle());
        YandexMetrica.reportEvent("Oncreat_SplashActivity");
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        AppOpenManager.appOpenAd = null;
        // Drops the network watch registered in onCreate; it is absent if that registration failed.
        try {
            ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).unregisterNetworkCallback(networkCallback);
        } catch (Exception ignored) {
        }
        // Clears the static views along with instance so they do not keep this destroyed activity
        // reachable.
        if (instance == this) {
            instance = null;
            progressAnimation = null;
            blinkingLogo = null;
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        AnalyticsLogger.logEvent(MyApplication.mFirebaseAnalytics, "splash_Act_onPause", "splash_Act_onPause");
        // Cancels the pending 10 s runnable while the activity is in the background.
        if (handler != null && delayedRunnable != null) {
            isPaused = true;
            handler.removeCallbacks(delayedRunnable);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsLogger.logEvent(MyApplication.mFirebaseAnalytics, "splash_Act_onResume", "splash_Act_onResume");
        // Reposts the runnable with a fixed 3 s delay, no matter how much time was left. For
        // example, if it is paused 8 s into the 10 s wait, it fires 3 s after resume.
        if (isPaused && handler != null && delayedRunnable != null) {
            handler.postDelayed(delayedRunnable, 3000);
            isPaused = false;
        }
    }

    // Registers the launcher used to open the write-settings screen
    public final void registerSettingsResult() {

        // Each call registers a new launcher under a unique "activity_rq#N" key taken from an
        // incrementing counter. It then replaces activityResultLauncher, so the most recent
        // registration is the one launched. Results go to ActivityResultCallback with 22.
        ActivityResultContracts.StartActivityForResult startActivityContract = new ActivityResultContracts.StartActivityForResult();

        ActivityResultCallback startActivityCallback = new ActivityResultCallback(this, 22);

        String key = "activity_rq#" + mNextLocalRequestCode.getAndIncrement();

        activityResultLauncher = getActivityResultRegistry().register(key, this, startActivityContract, startActivityCallback);
    }

    public final void showNoInternetDialog() {
        // The isShowing check keeps repeated calls from showing the dialog twice.
        if (noInternetDialog != null && !noInternetDialog.isShowing()) {
            noInternetDialog.show();
        }
    }

    public final void startAdsFlow() {
        // isSplashDelayStarted makes sure the 1 s DelayedTask is posted at most once per splash.
        // onCreate resets the flag.
        if (!AppConfig.isSplashDelayStarted) {
            AppConfig.isSplashDelayStarted = true;
            new Handler().postDelayed(new DelayedTask(this, 0), 1000);
        }
        GetadsKey.LoadAdsData(this);
        // The Google_inter_ads load starts only if AppConfig.interstitialLoadRequested is still
        // false.
        if (!AppConfig.interstitialLoadRequested) Google_inter_ads.GoogleIntrestial(this);
        // Each call replaces handler and delayedRunnable. onPause and onResume then act only on
        // the runnable from the latest call.
        handler = new Handler();
        delayedRunnable = new DelayedTask(this, 1);
        handler.postDelayed(delayedRunnable, 10000);
    }
}
