package com.torletor.videodownloader.alldownloader;

import org.json.JSONObject;

/**
 * The two ends of a remote-config fetch: the answer goes to the callback, a failure to the failure
 * listener.
 */
public class SuccessListener {
    public final ActivityCallback callback;
    public final FailureListener failureListener;

    public SuccessListener(ActivityCallback callback, FailureListener failureListener) {
        this.callback = callback;
        this.failureListener = failureListener;
    }

    public void onResponse(JSONObject config) {
        callback.onConfigLoaded(config);
    }

    public void onError(Exception error) {
        failureListener.onFailure(error);
    }
}
