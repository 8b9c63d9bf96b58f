package com.torletor.videodownloader.alldownloader;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.torletor.videodownloader.alldownloader.Fragments.StatusListFragment;

/**
 * The status saver's two pages: 0 the video statuses, 1 the image statuses. The context is the
 * screen itself (the pages take theirs from the fragment).
 */
public class WhatsAppPagerAdapter extends FragmentStateAdapter {

    public WhatsAppPagerAdapter(FragmentActivity activity, Context context) {
        super(activity);
    }

    @Override
    public Fragment createFragment(int position) {
        return StatusListFragment.newInstance(position == 0);
    }

    @Override
    public int getItemCount() {
        return 2;
    }
}
