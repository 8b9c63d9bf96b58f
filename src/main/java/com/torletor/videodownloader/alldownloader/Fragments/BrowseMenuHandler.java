/*
 * Routes taps on the browse screen's menu items to actions on a BrowseFragment, chosen by the
 * item's title string. Every branch first checks storage permission through the shared
 * MainActivity.instance, so that instance must exist before any tap arrives. When permission is
 * missing, the branch requests it and does nothing more in that call. Known titles open the link
 * dialog, the WhatsApp screen or the video status screen, and any other title is passed to the
 * fragment to load. The handler keeps no state beyond the fragment it was built with.
 */
package com.torletor.videodownloader.alldownloader.Fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.torletor.videodownloader.alldownloader.Activity.MainActivity;
import com.torletor.videodownloader.alldownloader.Activity.Onliegetdata.Google_inter_ads;
import com.torletor.videodownloader.alldownloader.Activity.Video_Status_Activity;
import com.torletor.videodownloader.alldownloader.Activity.WhatsAppActivity;

/**
 * Handles the menu actions of {@link BrowseFragment}.
 */
public final class BrowseMenuHandler {

    public final BrowseFragment browseFragment;

    public BrowseMenuHandler(BrowseFragment browseFragment) {
        this.browseFragment = browseFragment;
    }

    /**
     * Compares title with TextUtils.equals, which is exact, case-sensitive and null-safe, against
     * "Add", "WA" and "VS". A null or unknown title falls through to the last branch. The soft
     * keyboard is closed at the end whichever branch ran, including the ones that only requested
     * permission.
     */
    public final void handleActionClick(String title) {
        if (TextUtils.equals(title, "Add")) {
            if (!MainActivity.instance.hasStoragePermissions()) {
                MainActivity.instance.requestStoragePermissions();
            } else {
                browseFragment.addLink();
            }
        } else if (TextUtils.equals(title, "WA")) {
            PackageManager packageManager = MainActivity.instance.getPackageManager();
            boolean isWhatsAppInstalled = false;
            try {
                // getApplicationInfo throws NameNotFoundException when the package is absent, so
                // the flag becomes true only if this call returns.
                packageManager.getApplicationInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
                isWhatsAppInstalled = true;
            } catch (PackageManager.NameNotFoundException e) {
            }
            if (isWhatsAppInstalled) {
                if (!MainActivity.instance.hasStoragePermissions()) {
                    MainActivity.instance.requestStoragePermissions();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    try {
                        SharedPreferences preferences = browseFragment.context.getSharedPreferences(browseFragment.context.getPackageName(), Context.MODE_PRIVATE);
                        // A missing key reads as the default "", so an absent value and an empty
                        // one both lead to the permission dialog. Any exception in this block is
                        // printed and swallowed, which leaves the user on the browse screen.
                        if (!preferences.getString("wpPathDataNew", "").equals("")) {
                            browseFragment.uri_wp = Uri.parse(preferences.getString("wpPathDataNew", ""));
                            browseFragment.startActivity(new Intent(browseFragment.getActivity(), WhatsAppActivity.class));
                        } else {
                            browseFragment.showPermisionDiaalog();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    browseFragment.startActivity(new Intent(browseFragment.getActivity(), WhatsAppActivity.class));
                }
            } else {
                browseFragment.showWpInstalledDialog();
            }
        } else if (TextUtils.equals(title, "VS")) {
            if (!MainActivity.instance.hasStoragePermissions()) {
                MainActivity.instance.requestStoragePermissions();
            } else {
                browseFragment.startActivity(new Intent(browseFragment.getActivity(), Video_Status_Activity.class));
            }
        } else if (!MainActivity.instance.hasStoragePermissions()) {
            MainActivity.instance.requestStoragePermissions();
        } else {
            Google_inter_ads.googleinter_show(browseFragment.getActivity(), "browser_frg");
            browseFragment.hideHomePageAndloadUrl(title);
        }
        browseFragment.closeSoftKeyboard();
    }
}
