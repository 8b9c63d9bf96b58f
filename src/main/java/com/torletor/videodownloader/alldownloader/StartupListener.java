/*
 * Declares one startup hook that takes a context, a product id and the bridge to use.
 */
package com.torletor.videodownloader.alldownloader;

import android.content.Context;

public interface StartupListener {

    void initialize(Context context, String productId, AppBridge bridge);
}
