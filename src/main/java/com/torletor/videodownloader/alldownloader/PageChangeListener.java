/*
 * Keeps the image viewer's current index and name label in step with the ViewPager. Each page
 * selection writes the position into the activity and reads the entry at the same index of the
 * shared image status list.
 */
package com.torletor.videodownloader.alldownloader;

import androidx.viewpager.widget.ViewPager;

import com.torletor.videodownloader.alldownloader.Activity.Wp_image_Activity;

/**
 * Image viewer: the page swiped to becomes the current image and its name is shown.
 */
public final class PageChangeListener implements ViewPager.OnPageChangeListener {
    public final Wp_image_Activity activity;
    public final int tag;

    public PageChangeListener(Wp_image_Activity activity, int tag) {
        this.activity = activity;
        this.tag = tag;
    }

    @Override
    public void onPageSelected(int position) {
        activity.currentIndex = position;
        // Pager positions must line up one to one with MediaStatusHolder.imageStatusList, because
        // the label shows the path at the same index.
        activity.nameText.setText(MediaStatusHolder.imageStatusList.get(position).getPath());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
