package com.torletor.videodownloader.alldownloader;

import android.util.Log;

/**
 * Failure of a remote-config fetch (tag 11, the splash's): only logged; the stored ad ids stay and
 * start-up goes on.
 */
public class FailureListener {
    public final int tag;

    public FailureListener(int tag) {
        this.tag = tag;
    }

    public void onFailure(Exception error) {
        Log.w("RemoteConfigLoader", "ad config not fetched: " + error);
    }
}
