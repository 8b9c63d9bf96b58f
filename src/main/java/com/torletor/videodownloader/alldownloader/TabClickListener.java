package com.torletor.videodownloader.alldownloader;

import android.view.View;

import com.torletor.videodownloader.alldownloader.Activity.WhatsAppActivity;

/**
 * A status saver tab: 0 shows the videos page, 1 the images page, and highlights the tab.
 */
public final class TabClickListener implements View.OnClickListener {
    public final WhatsAppActivity activity;
    public final int tab;

    public TabClickListener(WhatsAppActivity activity, int tab) {
        this.activity = activity;
        this.tab = tab;
    }

    @Override
    public void onClick(View view) {
        activity.viewPager.setCurrentItem(tab);
        if (tab == 0) {
            activity.selectVideosTab();
        } else {
            activity.selectImagesTab();
        }
    }
}
