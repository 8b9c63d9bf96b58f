/*
 * Drives the static pacing state of Google_inter_ads through googleinter_show and
 * GoogleIntrestial, and checks when an interstitial is shown, when a load is made and how
 * AppOpenManager.isShowingAd follows. Each test starts from the fixed state set in reset: gap 2,
 * cap 2 and a 30000 ms interval. It then calls show a set number of times and counts the
 * CountingAd.show calls. Load answers and failure callbacks arrive through the main looper, so
 * tests idle it before checking. The last test replaces InterstitialAd.load with a shadow whose ad
 * fails to show.
 */
package com.torletor.videodownloader.alldownloader.Activity.Onliegetdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.time.Duration;

/**
 * The interstitial pacing of Google_inter_ads. The stand-in never loads an ad, so a counting
 * ad is handed in; "firsttime" is set as the ad's first real show sets it.
 */
@RunWith(RobolectricTestRunner.class)
public class InterstitialPacingTest {
    /**
     * One counting ad per test instance; reset installs it as admobINter so every show call lands
     * here.
     */
    private final CountingAd ad = new CountingAd();
    private Activity activity;

    /**
     * Ignores the content callback, so no dismissal or failure event ever reaches Google_inter_ads
     * and the state a show leaves stays as it is.
     */
    static class CountingAd extends InterstitialAd {
        int shows;

        @Override
        public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        }

        @Override
        public void show(Activity activity) {
            shows++;
        }
    }

    @Before
    public void reset() {
        // All of these are static, so they are set before each test instead of carrying over from
        // the previous one.
        Google_inter_ads.firsttime = Google_inter_ads.AdsShowIntervaltime = Google_inter_ads.aderror = false;
        Google_inter_ads.adsclick = Google_inter_ads.Origional_ads_show = 0;
        Google_inter_ads.ginter_gapbetweentwointer = 2;
        Google_inter_ads.ginter_max_inter_ads_show = 2;
        Google_inter_ads.ginter_CountDownTimer = 30000;
        Google_inter_ads.admobINter = ad;
        AppOpenManager.isShowingAd = false;
        // setup runs the activity through create, start and resume so it can be passed to the show
        // calls.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void show(int times) {
        for (int i = 0; i < times; i++) Google_inter_ads.googleinter_show(activity, "test");
    }

    @Test
    public void firstShowIsImmediate() {
        show(1);
        assertEquals(1, ad.shows);
        assertTrue(AppOpenManager.isShowingAd);
    }

    @Test
    public void afterFirstShowEveryThirdCallShows() {
        // Starts as if one ad had already been shown, so only the gap rule decides.
        Google_inter_ads.firsttime = true;
        Google_inter_ads.Origional_ads_show = 1;
        // Trace with gap 2: calls one and two only count, the third shows and leaves adsclick at
        // 0, and the two calls after it show nothing more.
        show(2);
        assertEquals(0, ad.shows);
        show(1);
        assertEquals(1, ad.shows);
        assertEquals(0, Google_inter_ads.adsclick);
        show(2);
        assertEquals(1, ad.shows);
    }

    @Test
    public void capStopsShowsAndLoads() {
        Google_inter_ads.firsttime = true;
        Google_inter_ads.Origional_ads_show = 2;
        // Origional_ads_show already equals the cap of 2, so none of the five calls shows.
        show(5);
        assertEquals(0, ad.shows);
        Google_inter_ads.GoogleIntrestial(activity);
        // A load answer would be posted to the main looper; after idling, aderror is still false,
        // so at the cap no load ran.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(Google_inter_ads.aderror);
        // Below the cap a load is made; the stand-in answers "no ad".
        Google_inter_ads.Origional_ads_show = 1;
        Google_inter_ads.GoogleIntrestial(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Google_inter_ads.aderror);
        assertNull(Google_inter_ads.admobINter);
    }

    @Test
    public void noShowDuringIntervalAfterDismissal() {
        Google_inter_ads.firsttime = true;
        Google_inter_ads.Origional_ads_show = 1;
        // Starts the no-show interval as a dismissal would.
        Google_inter_ads.starttimner();
        show(3);
        assertEquals(0, ad.shows);
        // At 29000 ms the 30000 ms interval is still running, so another call shows nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(29000));
        show(1);
        assertEquals(0, ad.shows);
        // 1500 ms more brings the clock to 30500 ms, past the 30000 ms countdown, which clears
        // AdsShowIntervaltime; a single call then shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertFalse(Google_inter_ads.AdsShowIntervaltime);
        show(1);
        assertEquals(1, ad.shows);
    }

    /** The ad network filling the request with an ad that then fails to show. */
    @Implements(InterstitialAd.class)
    public static class UnshowableInterstitial {
        /**
         * Answers each load at once through onAdLoaded with an ad that keeps the content callback
         * it is given and, on show, posts a failure to the main looper instead of calling it
         * directly, so the failure arrives only when the looper idles.
         */
        @Implementation
        protected static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
            callback.onAdLoaded(new InterstitialAd() {
                FullScreenContentCallback events;

                @Override
                public void setFullScreenContentCallback(FullScreenContentCallback callback) {
                    events = callback;
                }

                @Override
                public void show(Activity activity) {
                    new Handler(Looper.getMainLooper()).post(() -> events.onAdFailedToShowFullScreenContent(
                            new AdError(0, "Ad failed to show.", "com.google.android.gms.ads")));
                }
            });
        }
    }

    @Test
    @Config(shadows = UnshowableInterstitial.class, instrumentedPackages = "com.google.android.gms.ads.interstitial")
    public void adThatFailsToShowLetsAppOpenAdsShowAgain() {
        Google_inter_ads.GoogleIntrestial(activity);
        show(1);
        // Runs the posted failure, which must clear isShowingAd, drop the stored ad and set
        // aderror.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppOpenManager.isShowingAd);
        assertNull(Google_inter_ads.admobINter);
        assertTrue(Google_inter_ads.aderror);
    }
}
