// Stand-in for ExoPlayer 2 (2.11 API), which the registry does not serve. It decodes nothing:
// the selector selects nothing.
package com.google.android.exoplayer2.trackselection;

public final class DefaultTrackSelector extends MappingTrackSelector {
    public DefaultTrackSelector(AdaptiveTrackSelection.Factory trackSelectionFactory) {
    }
}
