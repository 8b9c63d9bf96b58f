/*
 * Keeps the status saver's tab highlight in step with the pager. Any page other than 0 counts as
 * the images page, so each swipe calls the matching selector on the activity.
 */
package com.torletor.videodownloader.alldownloader;

import androidx.viewpager2.widget.ViewPager2;

import com.torletor.videodownloader.alldownloader.Activity.WhatsAppActivity;

/**
 * Highlights the status saver's tab of the page swiped to (0 videos, 1 images).
 */
public final class PageChangeCallback extends ViewPager2.OnPageChangeCallback {
    public final WhatsAppActivity activity;
    public final int tag;

    public PageChangeCallback(WhatsAppActivity activity, int tag) {
        this.activity = activity;
        this.tag = tag;
    }

    @Override
    public void onPageSelected(int position) {
        if (position == 0) {
            activity.selectVideosTab();
        } else {
            activity.selectImagesTab();
        }
    }
}
