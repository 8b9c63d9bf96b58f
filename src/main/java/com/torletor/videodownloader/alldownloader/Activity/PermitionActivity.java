/*
 * Gates entry to MainActivity behind write-storage, read-storage and record-audio permissions, and
 * shows a medium-rectangle banner ad on the same screen. onCreate resets the shared AppOpenManager
 * state, loads the banner and wires the allow button. Tapping the button either opens MainActivity
 * at once or requests all three permissions with request code 1. onRequestPermissionsResult then
 * shows a rationale dialog or an interstitial before opening MainActivity. Lifecycle callbacks
 * report matching events to both Firebase-style analytics and YandexMetrica.
 */
package com.torletor.videodownloader.alldownloader.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.torletor.videodownloader.alldownloader.Activity.Onliegetdata.AppOpenManager;
import com.torletor.videodownloader.alldownloader.ActivityHelper;
import com.torletor.videodownloader.alldownloader.AdHelper;
import com.torletor.videodownloader.alldownloader.AppConfig;
import com.torletor.videodownloader.alldownloader.PermissionHelper;
import com.torletor.videodownloader.alldownloader.MyApplication;
import com.torletor.videodownloader.alldownloader.PermissionDialogListener;
import com.torletor.videodownloader.alldownloader.R;
import com.yandex.metrica.YandexMetrica;

import java.util.Objects;

public class PermitionActivity extends BaseActivity {
    public LinearLayout permissionButton;
    public AdView adView;
    public LinearLayout bannerContainer;
    public FrameLayout tempFrame;
    public boolean adRetried = false;

    /**
     * True only when all three permissions are granted; any denied one makes this false.
     */
    public static boolean hasStoragePermissions(PermitionActivity permitionActivity) {
        // A null activity fails here with NullPointerException before any permission lookup runs.
        Objects.requireNonNull(permitionActivity);
        int readResult = PermissionHelper.checkPermission(permitionActivity, "android.permission.READ_EXTERNAL_STORAGE");
        int writeResult = PermissionHelper.checkPermission(permitionActivity, "android.permission.WRITE_EXTERNAL_STORAGE");
        int audioResult = PermissionHelper.checkPermission(permitionActivity, "android.permission.RECORD_AUDIO");
        return readResult == PackageManager.PERMISSION_GRANTED && writeResult == PackageManager.PERMISSION_GRANTED && audioResult == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestStoragePermissions(PermitionActivity permitionActivity) {
        // The rationale checks below have no effect on the request: all three permissions are
        // requested with code 1 in every case, and onRequestPermissionsResult matches on that
        // code.
        Objects.requireNonNull(permitionActivity);
        if (ActivityHelper.shouldShowRationale(permitionActivity, "android.permission.WRITE_EXTERNAL_STORAGE") && ActivityHelper.shouldShowRationale(permitionActivity, "android.permission.READ_EXTERNAL_STORAGE")) {
            ActivityHelper.shouldShowRationale(permitionActivity, "android.permission.RECORD_AUDIO");
        }
        ActivityHelper.requestPermissions(permitionActivity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO"}, 1);
    }

    @Override
    public void onBackPressed() {
        // Back handling is delegated to the dispatcher first, so the back event is reported even
        // after the screen starts finishing.
        getOnBackPressedDispatcher().onBackPressed();
        MyApplication.analytics.logEvent("prmition_act_onBack", new Bundle());
        YandexMetrica.reportEvent("prmition_act_onBack");
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_permition2);

        // The static flag on AppOpenManager is shared across the app, so clearing it here affects
        // every screen that reads it.
        AppOpenManager.isShowingAd = false;

        // A new AppOpenManager is built only when no app-open ad is held and the application
        // instance exists; the created object is not stored in this class.
        if (AppOpenManager.appOpenAd == null) {
            MyApplication application = MyApplication.instance;
            if (application != null) {
                new AppOpenManager(application);
            }
        }

        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.lay_permition);
        this.permissionButton = (LinearLayout) findViewById(R.id.permission_allow);

        MyApplication.analytics.logEvent("prmition_act_onCreat", new Bundle());
        YandexMetrica.reportEvent("prmition_act_onCreat");

        bannerContainer = (LinearLayout) findViewById(R.id.google_banner);
        tempFrame = (FrameLayout) findViewById(R.id.lytTemp);
        // bannerContainer and tempFrame must be looked up before this call, because loadBannerAd
        // and its listener use both fields.
        loadBannerAd(AppConfig.bannerAdId);

        this.permissionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If everything is already granted, no dialog appears and MainActivity opens
                // directly, carrying AppConfig.sharedLink under the "linkkk" key.
                if (PermitionActivity.hasStoragePermissions(PermitionActivity.this)) {
                    Intent intent = new Intent(PermitionActivity.this, MainActivity.class);
                    intent.putExtra("linkkk", AppConfig.sharedLink);
                    PermitionActivity.this.startActivity(intent);
                } else {
                    PermitionActivity.requestStoragePermissions(PermitionActivity.this);
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        MyApplication.analytics.logEvent("prmition_act_onPause", new Bundle());
        YandexMetrica.reportEvent("prmition_act_onPause");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty grantResults array, as when the request is interrupted, falls through and does
        // nothing; request code 1 ties this to requestStoragePermissions.
        if (requestCode == 1 && grantResults.length != 0) {
            // Only grantResults[0], the write permission because it is listed first in the
            // request, picks the branch; the read and audio results are not inspected.
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                boolean writeRationale = shouldShowRequestPermissionRationale("android.permission.WRITE_EXTERNAL_STORAGE");
                boolean readRationale = shouldShowRequestPermissionRationale("android.permission.READ_EXTERNAL_STORAGE");
                boolean audioRationale = shouldShowRequestPermissionRationale("android.permission.RECORD_AUDIO");
                // When all three return false, Android will not show a rationale, as after a
                // "don't ask again" choice, so the else branch opens MainActivity anyway after an
                // interstitial.
                if (writeRationale || readRationale || audioRationale) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Required Permission");
                    builder.setCancelable(false);
                    // PermissionDialogListener receives this activity and handles the OK press;
                    // since the dialog is not cancelable, OK is the only way to dismiss it.
                    builder.setMessage("Give permission to access storage file").setCancelable(false).setPositiveButton("OK", new PermissionDialogListener(this));
                    AlertDialog dialog = builder.create();
                    dialog.setTitle("Required Permission");
                    dialog.show();
                    // getButton must come after show(), because the buttons do not exist until
                    // then.
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.black));
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.black));
                } else {
                    AdHelper.showAd(this, AppConfig.interstitialId, Boolean.FALSE, new AdHelper.AdCallback() {
                        @Override
                        public void onAdDone() {
                            // Unlike the button path, this start adds no "linkkk" extra.
                            PermitionActivity.this.startActivity(new Intent(PermitionActivity.this, MainActivity.class));
                        }
                    });
                }
            } else {
                // Reached when the first result is granted; the interstitial runs next, and
                // MainActivity starts only from its onAdDone callback.
                Toast.makeText(this, "Permission granted successfully", Toast.LENGTH_SHORT).show();
                AdHelper.showAd(this, AppConfig.interstitialId, Boolean.FALSE, new AdHelper.AdCallback() {
                    @Override
                    public void onAdDone() {
                        PermitionActivity.this.startActivity(new Intent(PermitionActivity.this, MainActivity.class));
                    }
                });
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MyApplication.analytics.logEvent("prmition_act_onResume", new Bundle());
        YandexMetrica.reportEvent("prmition_act_onResume");
    }

    /**
     * Each call creates a fresh AdView and appends it to bannerContainer, so a retry adds a second
     * view next to the failed one.
     */
    public final void loadBannerAd(String adUnitId) {
        adView = new AdView(this);
        adView.setAdUnitId(adUnitId);
        bannerContainer.addView(adView);
        // The ad unit and size are both set before loadAd below, because AdView needs them before
        // a request is made.
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);

        Bundle extras = new Bundle();
        // The content-rating limit travels as an AdMob network extra attached to the request, not
        // as a setting on the view.
        extras.putString("max_ad_content_rating", AppConfig.maxAdContentRating);

        AdRequest.Builder builder = new AdRequest.Builder();
        AdRequest adRequest = builder.addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                // Retry once with the backup banner unit
                // adRetried keeps the retry to one backup request, so two failures in a row do not
                // loop.
                if (!adRetried) {
                    adRetried = true;
                    loadBannerAd(AppConfig.backupBannerAdId);
                }
            }

            @Override
            public void onAdLoaded() {
                // tempFrame is hidden only on a successful load; if both the primary and the
                // backup unit fail, it stays visible.
                tempFrame.setVisibility(View.GONE);
            }
        });
    }
}
