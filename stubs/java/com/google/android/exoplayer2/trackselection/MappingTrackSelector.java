// Stand-in for ExoPlayer 2 (2.11 API), which the registry does not serve. It decodes nothing:
// no tracks are mapped, so there is no mapped track info.
package com.google.android.exoplayer2.trackselection;

public abstract class MappingTrackSelector {
    public static final int RENDERER_SUPPORT_NO_TRACKS = 0;

    /** Always null: the stand-in maps no tracks to renderers. */
    public MappedTrackInfo getCurrentMappedTrackInfo() {
        return null;
    }

    public static final class MappedTrackInfo {
        private MappedTrackInfo() {
        }

        public int getTrackTypeRendererSupport(int trackType) {
            return RENDERER_SUPPORT_NO_TRACKS;
        }
    }
}
