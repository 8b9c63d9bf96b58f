/*
 * Static pass-throughs that send permission rationale checks, permission requests and the
 * shared-elements-ready signal to the platform Activity API.
 */
package com.torletor.videodownloader.alldownloader;

import android.app.Activity;
import android.app.SharedElementCallback;

public abstract class ActivityHelper {
    public static boolean shouldShowRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    /**
     * The listener arrives as Object and is cast here, so any other type throws
     * ClassCastException.
     */
    public static void notifySharedElementsReady(Object listener) {
        ((SharedElementCallback.OnSharedElementsReadyListener) listener).onSharedElementsReady();
    }
}
