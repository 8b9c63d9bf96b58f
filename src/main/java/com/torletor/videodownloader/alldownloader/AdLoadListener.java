package com.torletor.videodownloader.alldownloader;

import android.app.Activity;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Listens to a screen's Facebook banner. When it fails, an AdMob banner is tried in the screen's
 * google_banner container instead; the tag tells the screens apart (1 player, 3 private videos,
 * 6 status video player, 7 status saver, 8 status image).
 */
public final class AdLoadListener implements com.facebook.ads.AdListener {
    public final Activity owner;
    public final int tag;

    public AdLoadListener(Activity owner, int tag) {
        this.owner = owner;
        this.tag = tag;
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        LinearLayout container = owner.findViewById(R.id.google_banner);
        if (container == null || owner.isFinishing()) {
            return;
        }
        AdView adView = new AdView(owner);
        adView.setAdUnitId(tag == 1 ? AppConfig.bannerPlayId : tag == 3 ? AppConfig.bannerPrivateVideoId : AppConfig.bannerWpId);
        adView.setAdSize(AdSize.BANNER);
        container.removeAllViews();
        container.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void onAdLoaded(Ad ad) {
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }
}
