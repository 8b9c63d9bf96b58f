package com.torletor.videodownloader.alldownloader;

import android.net.ConnectivityManager;
import android.net.Network;

import com.torletor.videodownloader.alldownloader.Activity.SplashActivity;

/**
 * The splash's network watch (tag 2). Losing the network shows the no-internet dialog; getting it
 * back closes the dialog (whose dismiss listener goes on with start-up), or starts the flow if the
 * user had closed the dialog while offline. Called on a system thread, so the work runs on the
 * main thread.
 */
public class NetworkCallbackHandler extends ConnectivityManager.NetworkCallback {
    public final SplashActivity activity;
    public final int tag;

    public NetworkCallbackHandler(SplashActivity activity, int tag) {
        this.activity = activity;
        this.tag = tag;
    }

    @Override
    public void onAvailable(Network network) {
        activity.runOnUiThread(() -> {
            activity.isConnected = true;
            if (activity.isFinishing()) return;
            if (activity.noInternetDialog.isShowing()) {
                activity.noInternetDialog.dismiss();
            } else if (activity.handler == null) {
                activity.startAdsFlow();
            }
        });
    }

    @Override
    public void onLost(Network network) {
        activity.runOnUiThread(() -> {
            activity.isConnected = false;
            if (!activity.isFinishing()) {
                activity.showNoInternetDialog();
            }
        });
    }
}
