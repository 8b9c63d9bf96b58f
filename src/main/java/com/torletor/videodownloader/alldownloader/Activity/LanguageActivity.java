/*
 * Shows a fixed list of twelve languages, lets the user pick one, and fills an ad slot with a
 * native ad. onCreate styles the status bar and decides whether the ad slot is shown. It reuses
 * the native ad cached in AppConfig or starts a load, then loads or shows an interstitial. It
 * builds the list and, for settings or repeat visits, pre-checks the saved language. A pick goes
 * through onLanguageSelected, which stores the code and enables Done. Back from the onboarding
 * flow resets the language to English and forwards to the next screen. AppConfig's static ad
 * fields are the state this screen shares with others.
 */
package com.torletor.videodownloader.alldownloader.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.torletor.videodownloader.alldownloader.Activity.Onliegetdata.Google_inter_ads;
import com.torletor.videodownloader.alldownloader.Model.LangModel;
import com.torletor.videodownloader.alldownloader.MyApplication;
import com.torletor.videodownloader.alldownloader.R;
import com.torletor.videodownloader.alldownloader.BackButtonListener;
import com.torletor.videodownloader.alldownloader.NativeAdLoadListener;
import com.torletor.videodownloader.alldownloader.LanguageClickListener;
import com.torletor.videodownloader.alldownloader.LanguageSelectListener;
import com.torletor.videodownloader.alldownloader.LanguageListAdapter;
import com.torletor.videodownloader.alldownloader.AppConfig;
import com.torletor.videodownloader.alldownloader.AdFailedListener;
import com.torletor.videodownloader.alldownloader.AnalyticsLogger;
import com.torletor.videodownloader.alldownloader.DrawableLoader;
import com.torletor.videodownloader.alldownloader.ColorUtils;
import com.torletor.videodownloader.alldownloader.ColorLoader;

import java.util.ArrayList;

public class LanguageActivity extends BaseActivity implements LanguageSelectListener {
    public LanguageListAdapter languageAdapter;
    public ArrayList<LangModel> languages;

    public TextView doneButton;
    public FrameLayout adFrameLayout;
    public LinearLayout adTextLayout;
    public RelativeLayout adLayout;
    public RecyclerView languageRecycler;
    /**
     * Code of the last tapped language, for example "fr" after tapping French; it stays null until
     * the user picks one.
     */
    public String selectedLanguage;
    /**
     * Saved language code, read only when the screen is opened from settings or on a repeat visit;
     * otherwise it stays null and no row starts checked.
     */
    public String defaultLanguage;
    /**
     * Taken from the "fromSetting" intent extra and decides whether back press uses the onboarding
     * route or the normal one.
     */
    public boolean fromSettings = false;


    /**
     * The caller must make sure AppConfig.nativeAd is non-null, because the headline is read
     * without a check.
     */
    public static void populateNativeAd(FrameLayout frameLayout, Activity activity) {
        NativeAdView nativeAdView = (NativeAdView) activity.getLayoutInflater().inflate(R.layout.google_native, null);
        NativeAd nativeAd = AppConfig.nativeAd;
        nativeAdView.setIconView(nativeAdView.findViewById(R.id.appinstall_app_icon));
        nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.appinstall_headline1));
        nativeAdView.setBodyView(nativeAdView.findViewById(R.id.appinstall_body));
        nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.appinstall_call_to_action));
        ((TextView) nativeAdView.getHeadlineView()).setText(nativeAd.getHeadline());
        if (nativeAd.getBody() == null) {
            // A missing body is made INVISIBLE, so it keeps its space, while a missing icon below
            // is made GONE and frees its space.
            nativeAdView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            nativeAdView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) nativeAdView.getBodyView()).setText(nativeAd.getBody());
        }
        if (nativeAd.getIcon() == null) {
            nativeAdView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) nativeAdView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            nativeAdView.getIconView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getCallToAction() == null) {
            nativeAdView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            nativeAdView.getCallToActionView().setVisibility(View.VISIBLE);
            ((TextView) nativeAdView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
        // The ad is attached only after every asset view is registered and filled, so the SDK can
        // track those views.
        nativeAdView.setNativeAd(nativeAd);
        // Clearing the frame first makes a repeat call replace the ad view instead of stacking a
        // second one.
        frameLayout.removeAllViews();
        frameLayout.addView(nativeAdView);
    }

    @Override
    public final void onLanguageSelected(LangModel langModel) {
        enableDoneButton();
        selectedLanguage = langModel.getCode();
    }

    public final void loadNativeAd(String adId) {
        // Both flags are shared through AppConfig, so a load already finished or running from any
        // screen stops a duplicate request.
        if (AppConfig.adLoaded || AppConfig.adLoading) {
            return;
        }
        // The flags are set before the request is sent, so a second call made while this one is
        // pending returns early.
        AppConfig.adLoading = true;
        AppConfig.adRequested = true;
        AdLoader adLoader = new AdLoader.Builder(this, adId).forNativeAd(new NativeAdLoadListener(this)).withAdListener(new AdFailedListener(this, 4)).build();
        Bundle extras = new Bundle();
        // The AdMob adapter reads this extras bundle, which caps the content rating of served ads
        // at the configured value.
        extras.putString("max_ad_content_rating", AppConfig.adRatingContent);
        adLoader.loadAd(new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build());
    }

    /**
     * Done is off until the user picks a language, and onCreate also calls this when a saved
     * language already exists.
     */
    public final void enableDoneButton() {
        doneButton.setEnabled(true);
        doneButton.setTextColor(ColorLoader.getColor(getResources(), R.color.white));
        doneButton.setBackground(DrawableLoader.getDrawable(getResources(), R.drawable.bg_button_black, null));
    }

    @Override
    public final void onBackPressed() {
        AnalyticsLogger.logEvent(MyApplication.mFirebaseAnalytics, "lang_act_onBack", "lang_act_onBack");
        // In the onboarding flow, leaving without confirming falls back to English. The user goes
        // to MainActivity with the shared link if the intro was already seen, or to the help
        // screen if it was not.
        if (!fromSettings) {
            MyApplication.getPrefManager().setAppLanguage("en");
            if (MyApplication.getPrefManager().introScreenCalled()) {
                startActivity(new Intent(this, MainActivity.class).putExtra("linkkk", AppConfig.sharedLink));
            } else {
                startActivity(new Intent(this, Help_Activity.class));
            }
            // finish removes this screen, so back from the next screen does not return here.
            finish();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Window window = getWindow();
        // A white status bar with dark icons.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ColorUtils.getColor(getApplicationContext(), R.color.white));
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_language);
        fromSettings = getIntent().getBooleanExtra("fromSetting", false);
        adFrameLayout = (FrameLayout) findViewById(R.id.framelayout);
        adTextLayout = (LinearLayout) findViewById(R.id.ll_adstext);
        adLayout = (RelativeLayout) findViewById(R.id.rlyAds);
        this.doneButton = (TextView) findViewById(R.id.txtDone);
        this.languageRecycler = (RecyclerView) findViewById(R.id.languageList);
        // The ad slot is hidden on a first install and whenever adsEnabled is anything other than
        // "yes".
        if (!MyApplication.getPrefManager().isFirstInstallApp()) {
            if (AppConfig.adsEnabled.equals("yes")) {
                adLayout.setVisibility(View.VISIBLE);
                // A cached, fully loaded ad is shown at once; otherwise a load starts unless one
                // is already running.
                if (AppConfig.nativeAd != null && AppConfig.adLoaded) {
                    populateNativeAd(adFrameLayout, this);
                } else if (!AppConfig.adLoading) {
                    loadNativeAd(AppConfig.nativeId);
                }
            } else {
                adLayout.setVisibility(View.GONE);
            }
        } else {
            adLayout.setVisibility(View.GONE);
        }
        // The first visit only requests the interstitial. Later visits show it if it has not been
        // shown yet and interShowCondition is exactly "yes", since matches needs the whole string
        // to match.
        if (!AppConfig.interstitialLoadRequested) {
            Google_inter_ads.GoogleIntrestial(this);
        } else if (!AppConfig.interShownFlag && AppConfig.interShowCondition.matches("yes")) {
            Google_inter_ads.googleinter_show(this, "Main_oncreate");
        }
        this.languages = new ArrayList<>();
        this.languages.add(new LangModel("English", "en", "(English)", R.drawable.ic_english));
        this.languages.add(new LangModel("French", "fr", "(Français)", R.drawable.ic_france));
        this.languages.add(new LangModel("Portuguese", "pt", "(Português)", R.drawable.ic_portuguese));
        this.languages.add(new LangModel("Mandarin", "zh", "(普通话)", R.drawable.ic_mandarin));
        this.languages.add(new LangModel("Hindi", "hi", "(हिंदी)", R.drawable.ic_hindi));
        this.languages.add(new LangModel("Arabic", "ar", "(عربي)", R.drawable.ic_arabic));
        this.languages.add(new LangModel("JAPANESE", "ja", "(日本)", R.drawable.ic_japanese));
        this.languages.add(new LangModel("German", "de", "(Deutsch)", R.drawable.ic_german));
        this.languages.add(new LangModel("Bengali", "bn", "(বাংলা)", R.drawable.ic_bengali));
        this.languages.add(new LangModel("Urdu", "ur", "(اردو)", R.drawable.ic_urdu));
        this.languages.add(new LangModel("Russian", "ru", "(Русский)", R.drawable.ic_russian));
        this.languages.add(new LangModel("Spanish", "es", "(Española)", R.drawable.ic_spanish));

        // Done is enabled straight away here because a language is already saved and the user can
        // confirm it unchanged.
        if (fromSettings || MyApplication.getPrefManager().isSecondTime()) {
            enableDoneButton();
            defaultLanguage = MyApplication.getPrefManager().getDefaultLanguage();
        }
        this.languageRecycler.setLayoutManager(new LinearLayoutManager(this));
        this.languageAdapter = new LanguageListAdapter(this, this.languages, new LanguageClickListener(this, 13));
        this.languageRecycler.setAdapter(this.languageAdapter);

        if (defaultLanguage != null) {
            // Each row's check flag is overwritten, so only the row whose code equals the saved
            // one is checked. For example, "de" checks German and clears the other eleven.
            for (int i = 0; i < this.languages.size(); i++) {
                this.languages.get(i).setCheck(defaultLanguage.equals(this.languages.get(i).getCode()));
            }
        }
        // The adapter was attached before the check flags changed, so it must be told to redraw.
        this.languageAdapter.notifyDataSetChanged();
        this.doneButton.setOnClickListener(new BackButtonListener(this, 2));
        AnalyticsLogger.logEvent(MyApplication.mFirebaseAnalytics, "lang_act_onCreate", "lang_act_onCreate");
    }

}
