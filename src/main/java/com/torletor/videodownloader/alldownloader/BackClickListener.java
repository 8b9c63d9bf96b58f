package com.torletor.videodownloader.alldownloader;

import android.app.Activity;
import android.view.View;

/**
 * Back button of the status screens (tag 3 the status saver, 2 the status video player).
 */
public final class BackClickListener implements View.OnClickListener {
    public final Activity activity;
    public final int tag;

    public BackClickListener(Activity activity, int tag) {
        this.activity = activity;
        this.tag = tag;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
