package com.torletor.videodownloader.alldownloader;

import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * What SimpleExoPlayer.VideoListener does by default when the surface size changes: nothing, as
 * the player screen sizes its surface through the aspect ratio frame instead.
 */
public final class SurfaceSizeDispatcher {
    private SurfaceSizeDispatcher() {
    }

    public static void dispatchSizeChanged(SimpleExoPlayer.VideoListener listener, int width, int height) {
    }
}
