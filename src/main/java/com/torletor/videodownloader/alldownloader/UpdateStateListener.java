/*
 * Receives each Play Core install-state change for MainActivity and ignores every status other
 * than DOWNLOADED.
 */
package com.torletor.videodownloader.alldownloader;

import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.InstallStatus;
import com.torletor.videodownloader.alldownloader.Activity.MainActivity;

/**
 * Offers the restart once a flexible update has finished downloading.
 */
public final class UpdateStateListener implements InstallStateUpdatedListener {
    public final MainActivity activity;

    public UpdateStateListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStateUpdate(InstallState state) {
        // If DOWNLOADED is reported more than once, the snackbar is requested each time.
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            activity.showRestartSnackbar();
        }
    }
}
