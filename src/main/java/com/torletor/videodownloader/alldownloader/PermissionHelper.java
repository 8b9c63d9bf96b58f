/*
 * Thin static wrappers over the AndroidX compat calls that check and request runtime permissions.
 */
package com.torletor.videodownloader.alldownloader;

import android.app.Activity;
import android.content.Context;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public final class PermissionHelper {
    public static int checkPermission(Context context, String permission) {
        // Returns PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED, so callers compare
        // against those constants.
        return ContextCompat.checkSelfPermission(context, permission);
    }

    public static void requestPermission(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
