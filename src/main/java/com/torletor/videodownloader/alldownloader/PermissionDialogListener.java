package com.torletor.videodownloader.alldownloader;

import android.content.DialogInterface;

import com.torletor.videodownloader.alldownloader.Activity.PermitionActivity;

/**
 * OK of the permission screen's "Required Permission" dialog: asks for the permissions again.
 */
public class PermissionDialogListener implements DialogInterface.OnClickListener {
    public final PermitionActivity activity;

    public PermissionDialogListener(PermitionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        PermitionActivity.requestStoragePermissions(activity);
    }
}
