// Stand-in for Google Mobile Ads (play-services-ads), which the registry does not serve. Offline
// behaviour: every load answers "no ad" through the caller's own failure callback.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }

    // Posts the offline answer on the main thread, as the SDK delivers its callbacks.
    static void postNoFill(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    static LoadAdError noFill() {
        return new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.", "com.google.android.gms.ads");
    }
}
