/*
 * Answers a Play Core AppUpdateInfo result for MainActivity, with the tag choosing which check it
 * serves. The flexible flow is launched through the activity's own AppUpdateManager, with the
 * activity as the result target under request code 12311.
 */
package com.torletor.videodownloader.alldownloader;

import android.content.IntentSender;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.torletor.videodownloader.alldownloader.Activity.MainActivity;

/**
 * Update info from Play. Tag 0: an update already downloaded gets the restart snackbar. Tag 1: an
 * available update that allows the flexible flow starts it (result code 12311).
 */
public final class UpdateInfoListener implements OnSuccessListener<AppUpdateInfo> {
    public final MainActivity activity;
    public final int tag;

    public UpdateInfoListener(MainActivity activity, int tag) {
        this.activity = activity;
        this.tag = tag;
    }

    @Override
    public void onSuccess(AppUpdateInfo info) {
        if (tag == 0) {
            // Only the downloaded state acts here; pending, installing or failed states do
            // nothing.
            if (info.installStatus() == InstallStatus.DOWNLOADED) {
                activity.showRestartSnackbar();
            }
        } else if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                && info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
            try {
                activity.appUpdateManager.startUpdateFlowForResult(info, AppUpdateType.FLEXIBLE, activity, 12311);
            } catch (IntentSender.SendIntentException e) {
                // A failed launch is only logged, so the user sees nothing and nothing retries.
                e.printStackTrace();
            }
        }
    }
}
