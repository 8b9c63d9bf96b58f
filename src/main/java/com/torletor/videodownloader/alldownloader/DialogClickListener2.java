package com.torletor.videodownloader.alldownloader;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.torletor.videodownloader.alldownloader.Activity.MainActivity;
import com.torletor.videodownloader.alldownloader.Fragments.BrowseFragment;

import java.util.ArrayList;

/**
 * Clicks on MainActivity's permission dialogs and the tabs tab: 0 storage settings, 1 close the
 * settings dialog, 2 ask for storage again, 3 the list of open tabs, 4 notification settings,
 * 5 close the notification dialog.
 */
public final class DialogClickListener2 implements View.OnClickListener {
    public final MainActivity activity;
    public final int tag;

    public DialogClickListener2(MainActivity activity, int tag) {
        this.activity = activity;
        this.tag = tag;
    }

    @Override
    public void onClick(View view) {
        switch (tag) {
            case 0:
                activity.settingPermissionDialog.dismiss();
                // The return is checked in MainActivity.onActivityResult (code 101).
                activity.startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", activity.getPackageName(), null)), 101);
                break;
            case 1:
                activity.settingPermissionDialog.dismiss();
                break;
            case 2:
                activity.firstPermissionDialog.dismiss();
                activity.requestStoragePermissions();
                break;
            case 3:
                showTabs(activity);
                break;
            case 4:
                activity.notificationPermissionDialog.dismiss();
                // onResume asks again and shows the toast once the permission is granted.
                activity.pendingPermissionToast = true;
                activity.startActivity(new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                        .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName()));
                break;
            case 5:
                activity.notificationPermissionDialog.dismiss();
                break;
        }
    }

    /**
     * Lists the open tabs (their addresses); the chosen one opens in the browser.
     */
    public static void showTabs(MainActivity activity) {
        ArrayList tabs = MainActivity.downloadList == null ? new ArrayList() : MainActivity.downloadList;
        String[] items = new String[tabs.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = String.valueOf(tabs.get(i));
        }
        new AlertDialog.Builder(activity).setTitle(R.string.open_tabs).setItems(items, (dialog, which) -> {
            Bundle bundle = new Bundle();
            bundle.putInt("tab", which);
            BrowseFragment fragment = new BrowseFragment();
            fragment.setArguments(bundle);
            ClickListener.showScreen(activity, fragment, activity.homeIcon, R.drawable.d_ic_home1_sel, activity.homeLabel);
        }).show();
    }
}
