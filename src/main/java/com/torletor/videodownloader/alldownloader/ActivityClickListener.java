package com.torletor.videodownloader.alldownloader;

import android.content.Intent;
import android.view.View;

import com.torletor.videodownloader.alldownloader.Activity.LanguageActivity;
import com.torletor.videodownloader.alldownloader.Activity.SettingActivity;

/**
 * Settings screen: tag 0 the back button, tag 1 the language row (opens the language screen in
 * its from-settings mode).
 */
public class ActivityClickListener implements View.OnClickListener {
    public final SettingActivity activity;
    public final int tag;

    public ActivityClickListener(SettingActivity activity, int tag) {
        this.activity = activity;
        this.tag = tag;
    }

    @Override
    public void onClick(View view) {
        if (tag == 0) {
            activity.onBackPressed();
        } else {
            activity.startActivity(new Intent(activity, LanguageActivity.class).putExtra("fromSetting", true));
        }
    }
}
