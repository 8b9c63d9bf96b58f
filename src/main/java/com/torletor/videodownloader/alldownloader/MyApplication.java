package com.torletor.videodownloader.alldownloader;

import android.app.Application;
import android.os.Environment;

import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;

public class MyApplication extends Application {
    public static MyApplication instance;
    // One FirebaseAnalytics under the two names the screens use.
    public static FirebaseAnalytics analytics;
    public static FirebaseAnalytics mFirebaseAnalytics;
    // The app-wide player cache that every player reads through.
    public static SimpleCache playerCache;
    public static PrefHelper prefManager;

    public static MyApplication getInstance() {
        return instance;
    }

    public static PrefHelper getPrefManager() {
        return prefManager;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        analytics = mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        prefManager = new PrefHelper(this);
        playerCache = new SimpleCache(new File(getCacheDir(), "player"));
        // Downloads and saved statuses go to the public Downloads/<download_dir_name> folder.
        String dirName = getString(R.string.download_dir_name);
        AppConfig.downloadDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), dirName);
        AppConfig.relativePath = Environment.DIRECTORY_DOWNLOADS + "/" + dirName;
    }
}
