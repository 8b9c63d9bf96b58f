package com.torletor.videodownloader.alldownloader;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.torletor.videodownloader.alldownloader.Activity.Onliegetdata.AppOpenManager;
import com.torletor.videodownloader.alldownloader.Activity.SettingActivity;

/**
 * Settings rows that leave the app: tag 0 the privacy policy in a browser, 1 share the app, 2 rate
 * it on its store page. The leave is marked so no app-open ad shows on the way back.
 */
public class ActivityClickListener3 implements View.OnClickListener {
    public final SettingActivity activity;
    public final int tag;

    public ActivityClickListener3(SettingActivity activity, int tag) {
        this.activity = activity;
        this.tag = tag;
    }

    @Override
    public void onClick(View view) {
        AppOpenManager.mIsOubScreenOn = true;
        String storeLink = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
        if (tag == 0) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.privacy_policy_url))));
        } else if (tag == 1) {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_SUBJECT, AppConfig.shareSubject);
            share.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_app_text) + "\n" + storeLink);
            activity.startActivity(Intent.createChooser(share, activity.getString(R.string.share_via)));
        } else {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeLink)));
        }
    }
}
