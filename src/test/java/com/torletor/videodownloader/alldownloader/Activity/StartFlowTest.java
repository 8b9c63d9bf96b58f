/*
 * Runs SplashActivity, Openwith_activity and the hand-off to LanguageActivity or MainActivity on
 * Robolectric's paused main looper, moving the clock with idle and idleUntil. launch records the
 * clock right after onCreate, so each timed check is measured from the point where the splash
 * schedules its work. Connectivity is driven by setting the active network and firing the
 * registered network callbacks. Interstitial loading is replaced by a shadow that fills every
 * request, and the ad-config request goes to a local JDK HttpServer. Static fields in AppConfig,
 * SplashActivity and Google_inter_ads are reset before each test so nothing carries over between
 * tests.
 */
package com.torletor.videodownloader.alldownloader.Activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.sun.net.httpserver.HttpServer;
import com.torletor.videodownloader.alldownloader.Activity.Onliegetdata.Google_inter_ads;
import com.torletor.videodownloader.alldownloader.AppConfig;
import com.torletor.videodownloader.alldownloader.MyApplication;
import com.torletor.videodownloader.alldownloader.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Splash start-up, shared links and the splash's ad-config fetch. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {
    private Application app;
    /**
     * Uptime in ms just after onCreate; idleUntil measures from it.
     */
    private long createdAt;

    @Before
    public void reset() {
        app = RuntimeEnvironment.getApplication();
        AppConfig.sharedLink = null;
        AppConfig.instance.prefs = null;
        AppConfig.adConfigUrl = "";
        AppConfig.nativeFirstRequestFlag = AppConfig.nativeRequestFlag = AppConfig.nativeFirstLoaded = AppConfig.nativeLoaded = false;
        SplashActivity.isPaused = false;
        Google_inter_ads.admobINter = null;
    }

    /** Starts the splash as the launcher does; createdAt is the clock right after its onCreate. */
    private ActivityController<SplashActivity> launch(Intent intent) {
        // setClass points the intent at the splash and keeps the action, data and extras each test
        // gives.
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class,
                intent.setClass(app, SplashActivity.class)).create();
        // Read between create and start, so delays posted in onCreate line up with idleUntil
        // offsets.
        createdAt = SystemClock.uptimeMillis();
        // The rest of the launcher's lifecycle, ending with the splash as the top resumed
        // activity.
        return controller.start().postCreate(null).resume().visible().topActivityResumed(true);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main thread until millis after the splash's onCreate. */
    private void idleUntil(long millis) {
        // Idles only the remaining time: created at 100, asked for 10000 and now at 1100 gives 100
        // + 10000 - 1100 = 9000 ms more.
        idle(createdAt + millis - SystemClock.uptimeMillis());
    }

    private static String started(SplashActivity splash) {
        // Takes the next started intent off the queue, so each call sees a new one. It returns the
        // class name, or the action for intents with no component such as the settings screens, or
        // null when nothing was started.
        Intent next = shadowOf(splash).getNextStartedActivity();
        return next == null ? null : next.getComponent() != null ? next.getComponent().getClassName() : next.getAction();
    }

    private void setOnline(boolean online) {
        // Online means a connected Wi-Fi network; offline means no active network at all.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** The system telling the registered network callbacks that the network came or went. */
    private void network(boolean available) {
        // Calls every callback the code registered, then idles for 0 ms to run whatever they
        // posted.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(app.getSystemService(ConnectivityManager.class)).getNetworkCallbacks()) {
            if (available) callback.onAvailable(ShadowNetwork.newInstance(1));
            else callback.onLost(ShadowNetwork.newInstance(1));
        }
        idle(0);
    }

    @Test
    public void firstRunShowsSplashThenLanguageScreenOnceAfterTimeout() {
        SplashActivity splash = launch(new Intent(Intent.ACTION_MAIN)).get();
        assertNotNull(SplashActivity.blinkingLogo.getAnimation());
        // By 1000 ms the progress animation has its composition.
        idle(1000);
        assertNotNull(SplashActivity.progressAnimation.getComposition());
        // The one-shot step asked for both native slots; the stand-in's "no ad" cleared the requests.
        assertTrue(AppConfig.nativeFirstRequestFlag && AppConfig.nativeRequestFlag);
        assertFalse(AppConfig.nativeFirstRequested || AppConfig.nativeRequested);
        // With no language saved yet, nothing starts at 9900 ms and LanguageActivity starts at
        // 10000 ms.
        idleUntil(9900);
        assertNull(started(splash));
        idleUntil(10000);
        assertEquals(LanguageActivity.class.getName(), started(splash));
        assertTrue(splash.isFinishing());
        // A second call starts nothing, so the move to the next screen happens only once.
        SplashActivity.navigateToNext(splash);
        assertNull(started(splash));
    }

    @Test
    public void laterRunOpensMainWithLinkAndPauseRepostsTimeout() {
        // A saved language makes MainActivity the next screen.
        MyApplication.getPrefManager().setAppLanguage("en");
        ActivityController<SplashActivity> controller = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://site.test/v/1")));
        // Paused at 8000 ms, 2000 ms before the timeout, and resumed at 13000 ms. The expected
        // start at 16000 ms is 3000 ms after the resume, not at the 2000 ms left when paused.
        idleUntil(8000);
        controller.pause();
        idleUntil(13000);
        controller.resume();
        idleUntil(15900);
        assertNull(started(controller.get()));
        idleUntil(16000);
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(MainActivity.class, shadowOf(next).getIntentClass());
        // The VIEW intent's data is passed on under "linkkk".
        assertEquals("https://site.test/v/1", next.getStringExtra("linkkk"));
    }

    @Test
    public void offlineDialogButtonsAndNetworkReturnContinueStartUp() {
        setOnline(false);
        SplashActivity splash = launch(new Intent(Intent.ACTION_MAIN)).get();
        // With no active network the splash shows noInternetDialog during launch.
        assertTrue(splash.noInternetDialog.isShowing());
        // Each button opens a system settings screen, read back by its action because the intent
        // has no component.
        splash.noInternetDialog.findViewById(R.id.button_wifi).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, started(splash));
        splash.noInternetDialog.findViewById(R.id.button_mdata).performClick();
        assertEquals(Settings.ACTION_DATA_ROAMING_SETTINGS, started(splash));
        // Cancel closes the dialog without starting anything.
        splash.noInternetDialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(splash.noInternetDialog.isShowing());
        // 11000 ms later still nothing has started: start-up waits for the network instead of
        // timing out.
        idle(11000);
        assertNull(started(splash));
        // A lost-network callback brings the dialog back.
        network(false);
        assertTrue(splash.noInternetDialog.isShowing());
        // The active network is set before the callbacks fire, so a connectivity check made from a
        // callback sees the device online.
        setOnline(true);
        network(true);
        assertFalse(splash.noInternetDialog.isShowing());
        // Within 10000 ms of the network's return, start-up reaches LanguageActivity.
        idle(10000);
        assertEquals(LanguageActivity.class.getName(), started(splash));
    }

    @Test
    public void networkReturnAfterCancelledDialogStillStartsUp() {
        // Only cancel is pressed and no lost event comes before the network returns; start-up must
        // still go on.
        setOnline(false);
        SplashActivity splash = launch(new Intent(Intent.ACTION_MAIN)).get();
        splash.noInternetDialog.findViewById(R.id.btn_cancel).performClick();
        setOnline(true);
        network(true);
        idle(10000);
        assertEquals(LanguageActivity.class.getName(), started(splash));
    }

    @Test
    public void openWithPassesSharedTextOrLinkToMain() {
        // SEND carries the link in EXTRA_TEXT and VIEW carries it in the intent data; both must
        // reach MainActivity under "linkkk".
        Intent send = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "https://site.test/v/2");
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://site.test/v/3"));
        for (Intent intent : new Intent[]{send, view}) {
            Openwith_activity activity = Robolectric.buildActivity(Openwith_activity.class,
                    intent.setClass(app, Openwith_activity.class)).setup().get();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(MainActivity.class, shadowOf(next).getIntentClass());
            assertEquals(intent == send ? "https://site.test/v/2" : "https://site.test/v/3", next.getStringExtra("linkkk"));
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void launchWithoutActionStillMovesOn() {
        // An intent with no action and only a text extra: Openwith_activity still finishes, and
        // the splash still moves on at 10000 ms.
        Intent direct = new Intent().putExtra(Intent.EXTRA_TEXT, "https://site.test/v/4");
        assertTrue(Robolectric.buildActivity(Openwith_activity.class, direct.setClass(app, Openwith_activity.class)).setup().get().isFinishing());
        SplashActivity splash = launch(direct).get();
        idleUntil(10000);
        assertEquals(LanguageActivity.class.getName(), started(splash));
    }

    @Test
    public void splashDropsItsNetworkWatchWhenDestroyed() {
        ActivityController<SplashActivity> controller = launch(new Intent(Intent.ACTION_MAIN));
        idleUntil(10000);
        // Tearing down the splash must unregister every network callback it added.
        controller.pause().stop().destroy();
        assertTrue(shadowOf(app.getSystemService(ConnectivityManager.class)).getNetworkCallbacks().isEmpty());
    }

    /** The ad network filling every interstitial request; it keeps the unit ids asked for and counts the shows. */
    @Implements(InterstitialAd.class)
    public static class FilledInterstitial {
        /**
         * Static, so they gather every load and show in the test; the content callback is ignored,
         * so shows is the only trace of a show.
         */
        static final List<String> unitIds = new ArrayList<>();
        static int shows;

        @Implementation
        protected static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
            // Every request is recorded and answered at once with a loaded ad.
            unitIds.add(adUnitId);
            callback.onAdLoaded(new InterstitialAd() {
                @Override
                public void setFullScreenContentCallback(FullScreenContentCallback fullScreenContentCallback) {
                }

                @Override
                public void show(Activity activity) {
                    shows++;
                }
            });
        }
    }

    @Test
    @Config(shadows = FilledInterstitial.class, instrumentedPackages = "com.google.android.gms.ads.interstitial")
    public void splashLoadsTheStoredInterstitialWhichMainThenShows() {
        // firsttime_load is true and an interstitial unit id is stored under
        // google_interstitial_vs2; commit writes both before the splash starts.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("firsttime_load", true)
                .putString("google_interstitial_vs2", "inter-9").commit();
        MyApplication.getPrefManager().setAppLanguage("en");
        SplashActivity splash = launch(new Intent(Intent.ACTION_MAIN)).get();
        idleUntil(10000);
        Intent main = shadowOf(splash).getNextStartedActivity();
        // The splash only loads. The show comes when MainActivity is built from the intent the
        // splash started.
        assertEquals(0, FilledInterstitial.shows);
        Robolectric.buildActivity(MainActivity.class, main).setup();
        assertEquals(1, FilledInterstitial.shows);
        // Exactly one load was made, with the stored id.
        assertEquals(Collections.singletonList("inter-9"), FilledInterstitial.unitIds);
    }

    /** Answers once at /config on this machine, points the ad-config setting there, starts the splash. */
    private SplashActivity launchWithConfigServer(int status, String body) throws Exception {
        // Port 0 lets the system pick a free port, which is read back for the URL below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A one-element array, so the handler lambda can hand the request body back to this
        // thread.
        String[] request = new String[1];
        server.createContext("/config", exchange -> {
            request[0] = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The content length is the byte count of the UTF-8 body.
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        AppConfig.adConfigUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/config";
        try {
            SplashActivity splash = launch(new Intent(Intent.ACTION_MAIN)).get();
            // The request runs off the main thread. This waits up to 100 × 50 ms = 5 s for it to
            // arrive and 200 ms more for the reply to be read, then idles the main looper to run
            // what was posted to it.
            for (int i = 0; i < 100 && request[0] == null; i++) Thread.sleep(50);
            Thread.sleep(200);
            idle(0);
            // The request body must name the app's package.
            assertTrue(request[0].contains(app.getPackageName()));
            return splash;
        } finally {
            // Stopped even when an assertion fails, so no server stays bound.
            server.stop(0);
        }
    }

    @Test
    public void adConfigAnswerIsStoredAndReadOnNextStart() throws Exception {
        launchWithConfigServer(200, "{\"google_appopen_vs2\":\"open-1\",\"fb_banner\":\"fb-2\"}");
        // Clears the ids, so the next launch must read them back from what the first answer
        // stored.
        AppConfig.appOpenAdId = AppConfig.fbBannerId = "";
        launch(new Intent(Intent.ACTION_MAIN));
        // Keys from the answer land in matching fields: google_appopen_vs2 in appOpenAdId and
        // fb_banner in fbBannerId.
        assertEquals("open-1", AppConfig.appOpenAdId);
        assertEquals("fb-2", AppConfig.fbBannerId);
    }

    @Test
    public void adConfigServerErrorKeepsStoredIdsAndStartUpGoesOn() throws Exception {
        SplashActivity splash = launchWithConfigServer(500, "{\"fb_banner\":\"fb-2\"}");
        // A 500 answer leaves firsttime_load unset, and start-up still reaches LanguageActivity at
        // 10000 ms.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("firsttime_load", false));
        idleUntil(10000);
        assertEquals(LanguageActivity.class.getName(), started(splash));
    }
}
