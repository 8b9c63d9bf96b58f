/*
 * Gives each button of the splash's no-internet dialog one action, chosen by its tag. The two
 * settings buttons open system screens on top of the app and leave the dialog showing.
 */
package com.torletor.videodownloader.alldownloader;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.torletor.videodownloader.alldownloader.Activity.SplashActivity;

/**
 * Buttons of the splash's no-internet dialog: tag 0 opens the Wi-Fi settings, 1 the mobile-data
 * settings, 2 closes the dialog.
 */
public class DialogClickListener implements View.OnClickListener {
    public final SplashActivity activity;
    public final int tag;

    public DialogClickListener(SplashActivity activity, int tag) {
        this.activity = activity;
        this.tag = tag;
    }

    @Override
    public void onClick(View view) {
        if (tag == 0) {
            activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        } else if (tag == 1) {
            activity.startActivity(new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS));
        } else {
            // Every tag other than 0 and 1 ends up here, so any other value also closes the
            // dialog.
            activity.noInternetDialog.dismiss();
        }
    }
}
