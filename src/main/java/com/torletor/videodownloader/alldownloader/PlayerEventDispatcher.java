package com.torletor.videodownloader.alldownloader;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;

/**
 * What Player.EventListener does by default, for the player screens that hand events on: the
 * 2-argument timeline change goes on to the 3-argument one (a local file has no manifest), and
 * playing and suppression changes need nothing.
 */
public final class PlayerEventDispatcher {
    private PlayerEventDispatcher() {
    }

    public static void onTimelineChanged(Player.EventListener listener, Timeline timeline, int reason) {
        listener.onTimelineChanged(timeline, null, reason);
    }

    public static void onIsPlayingChanged(Player.EventListener listener, boolean isPlaying) {
    }

    public static void onPlaybackSuppressionReasonChanged(Player.EventListener listener, int reason) {
    }
}
