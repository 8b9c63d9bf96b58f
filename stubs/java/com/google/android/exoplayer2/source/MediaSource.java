// Stand-in for ExoPlayer 2 (2.11 API), which the registry does not serve. It decodes nothing:
// a media source only carries what the player opens.
package com.google.android.exoplayer2.source;

public interface MediaSource {
}
