/*
 * Handles MainActivity's bottom navigation. Only the browser item is acted on: it shows a new
 * BrowseFragment through ClickListener.showScreen, together with the home icon, its selected
 * drawable and the home label.
 */
package com.torletor.videodownloader.alldownloader;

import android.view.MenuItem;

import androidx.annotation.NonNull;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.torletor.videodownloader.alldownloader.Activity.MainActivity;
import com.torletor.videodownloader.alldownloader.Fragments.BrowseFragment;

/**
 * Bottom navigation: the browser item opens the browser.
 */
public final class NavigationListener implements BottomNavigationView.OnNavigationItemSelectedListener {
    public final MainActivity activity;

    public NavigationListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Returning false for any other item leaves that item unselected in the bar.
        if (item.getItemId() != R.id.nav_browser) {
            return false;
        }
        ClickListener.showScreen(activity, new BrowseFragment(), activity.homeIcon, R.drawable.d_ic_home1_sel, activity.homeLabel);
        return true;
    }
}
