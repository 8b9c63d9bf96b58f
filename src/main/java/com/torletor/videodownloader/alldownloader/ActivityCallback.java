package com.torletor.videodownloader.alldownloader;

import android.content.SharedPreferences;

import com.torletor.videodownloader.alldownloader.Activity.SplashActivity;

import org.json.JSONObject;

/**
 * The splash's remote-config answer (tag 22): stores the ad ids it holds where the splash reads
 * them (AppConfig.instance.prefs) and sets "firsttime_load", so the next start uses them.
 */
public class ActivityCallback {
    // The ad-id keys the splash reads at start.
    public static final String[] AD_KEYS = {"google_appopen_vs2", "google_appopensplash_vs2",
            "google_appopensplash_extra_vs2", "google_interstitial_vs2", "google_banner_ply",
            "google_banner_setting", "google_banner_history", "google_banner_privatvideo",
            "google_banner_videostatuse", "google_banner_tab", "google_banner_wp", "google_banner_download",
            "GOOGLE_NATIVE", "google_native_banner", "google_native_banner_setting",
            "google_native_banner_intro", "fb_banner_setting", "fb_banner", "fb_banner_small_download"};
    public final SplashActivity activity;
    public final int tag;

    public ActivityCallback(SplashActivity activity, int tag) {
        this.activity = activity;
        this.tag = tag;
    }

    public void onConfigLoaded(JSONObject config) {
        SharedPreferences.Editor editor = AppConfig.instance.prefs.edit();
        for (String key : AD_KEYS) {
            if (config.has(key)) {
                editor.putString(key, config.optString(key));
            }
        }
        editor.putBoolean("firsttime_load", true).apply();
    }
}
