package com.torletor.videodownloader.alldownloader;

import androidx.activity.result.ActivityResult;

import com.torletor.videodownloader.alldownloader.Activity.SplashActivity;

/**
 * Return from the write-settings screen the splash opens (tag 22): handled like the splash's
 * request code 100, which retries registering the network callback.
 */
public class ActivityResultCallback implements androidx.activity.result.ActivityResultCallback<ActivityResult> {
    public final SplashActivity activity;
    public final int tag;

    public ActivityResultCallback(SplashActivity activity, int tag) {
        this.activity = activity;
        this.tag = tag;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        activity.onActivityResult(activity.requestCode, result.getResultCode(), result.getData());
    }
}
