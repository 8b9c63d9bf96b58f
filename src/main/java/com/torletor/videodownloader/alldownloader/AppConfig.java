package com.torletor.videodownloader.alldownloader;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.ads.nativead.NativeAd;

import java.io.File;

/**
 * App-wide settings and state shared by the screens: ad unit ids and flags, the download folder
 * and the switches that the remote config may change. The ad ids are filled in by the splash from
 * the stored remote config; the folders are set by MyApplication on start.
 */
public class AppConfig {
    public static AppConfig instance = new AppConfig();
    public SharedPreferences prefs;

    // Folders: the public Downloads/<download_dir_name> folder and its MediaStore relative path.
    public static File downloadDir;
    public static String relativePath;

    // Address of the ad-config server the splash asks for ad ids (RemoteConfigLoader); empty means
    // none is set and the stored ids stay.
    public static String adConfigUrl = "";

    // Links and texts
    public static String sharedLink;
    public static String shareSubject = "Video Downloader";
    public static String userAgentName = "VideoDownloader";
    // The status-video list (served from stubs/status-server, see the README); video URLs in it may be relative.
    public static String videoStatusUrl = "http://127.0.0.1:8000/status.json";

    // Switches that the remote config may change
    public static boolean shouldFinish = false;
    public static boolean rateDialogDisabled = false;
    public static boolean backAdEnabled = false;
    public static String adsEnabled = "yes";
    public static String mainInterstitialFlag = "yes";
    public static String interShowCondition = "yes";
    public static String maxAdContentRating = "G";
    public static String adRatingContent = "G";

    // Interstitial state
    public static boolean interstitialBlocked = false;
    public static boolean interstitialLoadRequested = false;
    public static boolean interShownFlag = false;

    // Native ad state: the language screen's slot and the splash/settings slots
    public static NativeAd nativeAd;
    public static boolean adLoaded, adLoading, adRequested;
    public static boolean nativeFirstLoaded, nativeFirstRequested, nativeFirstRequestFlag;
    public static boolean nativeLoaded, nativeRequested, nativeRequestFlag;

    // Splash state
    public static boolean isAdsRunning, isAppOpenLoaded, isInterstitialLoaded, isAdLoading;
    public static boolean isSplashDelayStarted;

    // Ad unit ids
    public static String bannerAdId = "";
    public static String backupBannerAdId = "";
    public static String appOpenAdId = "", appOpenSplashId = "", appOpenSplashExtraId = "", interstitialId = "";
    public static String bannerPlayId = "", bannerSettingId = "", bannerHistoryId = "", bannerPrivateVideoId = "";
    public static String bannerVideoStatusId = "", bannerTabId = "", bannerWpId = "", bannerDownloadId = "";
    public static String nativeId = "", nativeBannerId = "", nativeSettingAdId = "", nativeBannerIntroId = "";
    public static String fbBannerSettingId = "", fbBannerId = "", fbBannerSmallDownloadId = "";

    /**
     * True when the active network is connected; no active network counts as offline.
     */
    public static boolean isOnline(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The ad unit id stored under key by the remote config, or "" when none is stored.
     */
    public String getAdId(Context context, String key) {
        return prefs.getString(key, "");
    }
}
