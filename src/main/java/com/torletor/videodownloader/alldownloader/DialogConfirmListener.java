/*
 * Closes the exact Dialog handed to its constructor when its button is clicked, whatever tag it
 * carries.
 */
package com.torletor.videodownloader.alldownloader;

import android.app.Dialog;
import android.view.View;

import com.torletor.videodownloader.alldownloader.Activity.ExoPlayerActivity;

/**
 * The OK button of the player's error dialog (tag 2): closes the dialog.
 */
public final class DialogConfirmListener implements View.OnClickListener {
    public final ExoPlayerActivity owner;
    public final Dialog dialog;
    public final int tag;

    public DialogConfirmListener(ExoPlayerActivity owner, Dialog dialog, int tag) {
        this.owner = owner;
        this.dialog = dialog;
        this.tag = tag;
    }

    @Override
    public void onClick(View view) {
        // Only the dialog window closes; the player activity behind it stays open.
        dialog.dismiss();
    }
}
