package com.torletor.videodownloader.alldownloader;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.torletor.videodownloader.alldownloader.Activity.MainActivity;
import com.torletor.videodownloader.alldownloader.Fragments.BrowseFragment;
import com.torletor.videodownloader.alldownloader.Fragments.DownloadedFragment;

/**
 * Clicks on MainActivity: tags 0-2 are the home, progress and downloaded tabs, 3-7 the exit
 * dialog's stars one to five, 8 rate us, 9 close, 10 exit, 11 the update snackbar's RESTART.
 */
public final class ClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final int tag;

    public ClickListener(MainActivity activity, int tag) {
        this.activity = activity;
        this.tag = tag;
    }

    @Override
    public void onClick(View view) {
        switch (tag) {
            case 0:
                showScreen(activity, new BrowseFragment(), activity.homeIcon, R.drawable.d_ic_home1_sel, activity.homeLabel);
                break;
            case 1:
                showScreen(activity, new DownloadAdapterHolder(), activity.progressIcon, R.drawable.d_ic_progress1_sel, activity.progressLabel);
                break;
            case 2:
                showScreen(activity, new DownloadedFragment(), activity.folderIcon, R.drawable.d_ic_folder_sel, activity.folderLabel);
                break;
            case 8:
                RateDialogHelper.openStorePage(activity);
                break;
            case 9:
                // Cancel (not dismiss) so the dialog's CancelListener runs as it does for back.
                activity.exitDialog.cancel();
                break;
            case 10:
                activity.exitDialog.dismiss();
                activity.finishAffinity();
                break;
            case 11:
                activity.appUpdateManager.completeUpdate();
                break;
            default:
                // Stars: tag 3 is one star, tag 7 is five.
                activity.selectedStarCount = tag - 2;
                activity.updateStarRating();
        }
    }

    /**
     * Puts the screen in fragment_container and highlights its tab in the bottom bar.
     */
    public static void showScreen(MainActivity activity, Fragment fragment, ImageView icon, int iconRes, TextView label) {
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
        activity.resetBottomTabs();
        icon.setImageResource(iconRes);
        label.setTextColor(activity.getResources().getColor(R.color.text_slec));
    }
}
