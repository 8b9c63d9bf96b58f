/*
 * Sets up a screen that pages between two tabs with a ViewPager2 and shows a banner ad in its own
 * container. onCreate styles the status bar and restores a saved path string from private
 * preferences into the static whatsAppPathUri. It then attaches the pager adapter and a
 * page-change callback, builds and loads the banner, and hooks click listeners to the back and tab
 * views. selectImagesTab and selectVideosTab restyle the two tab labels so one looks selected and
 * the other plain. onDestroy undoes what onCreate registered, so onCreate must have completed for
 * it to run cleanly.
 */
package com.torletor.videodownloader.alldownloader.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.torletor.videodownloader.alldownloader.Activity.Onliegetdata.Google_inter_ads;
import com.torletor.videodownloader.alldownloader.AdLoadListener;
import com.torletor.videodownloader.alldownloader.AnalyticsLogger;
import com.torletor.videodownloader.alldownloader.AppConfig;
import com.torletor.videodownloader.alldownloader.BackClickListener;
import com.torletor.videodownloader.alldownloader.ColorLoader;
import com.torletor.videodownloader.alldownloader.ColorUtils;
import com.torletor.videodownloader.alldownloader.DrawableLoader;
import com.torletor.videodownloader.alldownloader.MediaStatusHolder;
import com.torletor.videodownloader.alldownloader.MyApplication;
import com.torletor.videodownloader.alldownloader.PageChangeCallback;
import com.torletor.videodownloader.alldownloader.R;
import com.torletor.videodownloader.alldownloader.TabClickListener;
import com.torletor.videodownloader.alldownloader.WhatsAppPagerAdapter;
import com.torletor.videodownloader.alldownloader.WhatsAppTabListener;
import com.yandex.metrica.YandexMetrica;

public class WhatsAppActivity extends BaseActivity {
    /**
     * Static, so it outlives this activity and is shared with any code reading it. onCreate only
     * overwrites it when the stored string is non-empty, so a missing preference leaves whatever
     * an earlier instance set, or null if none did.
     */
    public static Uri whatsAppPathUri;
    public ViewPager2 viewPager;
    public TextView videosTabText, imagesTabText;
    public WhatsAppTabListener tabListener;
    public MediaStatusHolder mediaHolder;
    public PageChangeCallback pageChangeCallback;
    public ImageView backButton;


    public RelativeLayout fbAdContainer;
    public AdView fbAdView;
    public LinearLayout googleBannerLayout;
    public com.google.android.gms.ads.AdView googleAdView;

    /**
     * The two selectors mirror each other: the chosen label gets the bg_permission background and
     * white text, and the other loses its background and turns text_grey, so calling either one
     * fully replaces the look set by the other.
     */
    public final void selectImagesTab() {
        imagesTabText.setBackground(DrawableLoader.getDrawable(getResources(), R.drawable.bg_permission, null));
        videosTabText.setBackground(null);
        imagesTabText.setTextColor(ColorLoader.getColor(getResources(), R.color.white));
        videosTabText.setTextColor(ColorLoader.getColor(getResources(), R.color.text_grey));
    }

    public final void selectVideosTab() {
        videosTabText.setBackground(DrawableLoader.getDrawable(getResources(), R.drawable.bg_permission, null));
        imagesTabText.setBackground(null);
        videosTabText.setTextColor(ColorLoader.getColor(getResources(), R.color.white));
        imagesTabText.setTextColor(ColorLoader.getColor(getResources(), R.color.text_grey));
    }

    @Override
    public final void onBackPressed() {
        // Logs the back event to both analytics services and asks for an interstitial under the
        // same event name. It then closes the screen with finish() instead of calling
        // super.onBackPressed().
        MyApplication.mFirebaseAnalytics.logEvent("whats_act_onBack", new Bundle());
        YandexMetrica.reportEvent("whats_act_onBack");
        Google_inter_ads.googleinter_show(WhatsAppActivity.this, "whats_act_onBack");
        finish();
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        setContentView(R.layout.whatssapp_activity);

        Window window = getWindow();
        // Clearing the translucent flag and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the
        // window paint the status bar itself, which setStatusBarColor needs; the light-status-bar
        // flag turns the icons dark so they stay visible on white.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ColorUtils.getColor(getApplicationContext(), R.color.white));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        SharedPreferences prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        // The empty default doubles as the not-set marker: a missing key yields length 0, so
        // Uri.parse is skipped and whatsAppPathUri keeps its current value.
        String path = prefs.getString("wpPathDataNew", "");
        if (path.length() != 0) {
            whatsAppPathUri = Uri.parse(path);
        }

        viewPager = findViewById(R.id.viewPager2);
        videosTabText = findViewById(R.id.txtVideos);
        imagesTabText = findViewById(R.id.txtImages);
        backButton = findViewById(R.id.img_back);
        fbAdContainer = findViewById(R.id.fb_ad_rectangle);
        googleBannerLayout = findViewById(R.id.google_banner);


        Google_inter_ads.googleinter_show(WhatsAppActivity.this, "whats_act_oncreat");

        WhatsAppPagerAdapter pagerAdapter = new WhatsAppPagerAdapter(this, this);
        viewPager.setAdapter(pagerAdapter);

        pageChangeCallback = new PageChangeCallback(this, 2);

        // Adds the callback straight to the pager's callback list
        viewPager.registerOnPageChangeCallback(pageChangeCallback);

        fbAdView = new AdView(WhatsAppActivity.this, AppConfig.fbBannerId, AdSize.BANNER_HEIGHT_90);


        // The banner is only attached when the layout has the fb_ad_rectangle container, and
        // removeAllViews first keeps a single banner in it. Loading below still runs when the
        // container is absent, but the view then has no parent to appear in.
        if (fbAdContainer != null) {
            fbAdContainer.removeAllViews();
            fbAdContainer.addView(fbAdView);
        }

        AdView.AdViewLoadConfig loadAdConfig = fbAdView.buildLoadAdConfig()
                .withAdListener(new AdLoadListener(WhatsAppActivity.this, 7))
                .build();

        fbAdView.loadAd(loadAdConfig);


        backButton.setOnClickListener(new BackClickListener(WhatsAppActivity.this, 3));

        // Both tab labels use TabClickListener with this activity, told apart only by the index: 0
        // for videos and 1 for images.
        videosTabText.setOnClickListener(new TabClickListener(this, 0));


        imagesTabText.setOnClickListener(new TabClickListener(this, 1));

        AnalyticsLogger.logEvent(MyApplication.mFirebaseAnalytics, "whats_act_onCreate", "whats_act_onCreate");

    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Removes the callback added in onCreate; the pager must still exist here. The banner is
        // destroyed with the screen, which drops its listener.
        AnalyticsLogger.logEvent(MyApplication.mFirebaseAnalytics, "whats_act_onDestroy", "whats_act_onDestroy");
        viewPager.unregisterOnPageChangeCallback(pageChangeCallback);
        fbAdView.destroy();
    }


}
