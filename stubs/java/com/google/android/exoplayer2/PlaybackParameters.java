// Stand-in for ExoPlayer 2 (2.11 API), which the registry does not serve. It decodes nothing:
// only a parameter type of Player.EventListener.
package com.google.android.exoplayer2;

public final class PlaybackParameters {
}
