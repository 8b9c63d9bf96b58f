package com.torletor.videodownloader.alldownloader;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

/**
 * Failure side of the splash's two native slots (tag 1 the first slot, tag 0 the second): clears
 * the slot's requested flag, so a later screen may ask again.
 */
public final class AdListenerHelper extends AdListener {
    public final int tag;

    public AdListenerHelper(int tag) {
        this.tag = tag;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        if (tag == 1) {
            AppConfig.nativeFirstRequested = false;
        } else {
            AppConfig.nativeRequested = false;
        }
    }
}
