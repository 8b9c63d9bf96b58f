package com.torletor.videodownloader.alldownloader;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.torletor.videodownloader.alldownloader.Activity.BaseActivity;

/**
 * Failure side of a screen's own native load (tag 4 the language screen, tag 6 settings): ends
 * the request so a later visit may ask again, and hides the screen's ad area (rlyAds).
 */
public final class AdFailedListener extends AdListener {
    public final BaseActivity owner;
    public final int tag;

    public AdFailedListener(BaseActivity owner, int tag) {
        this.owner = owner;
        this.tag = tag;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        if (tag == 4) {
            AppConfig.adLoading = false;
        } else {
            AppConfig.nativeRequested = false;
        }
        owner.findViewById(R.id.rlyAds).setVisibility(View.GONE);
    }
}
