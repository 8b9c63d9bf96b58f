// Stand-in for ExoPlayer 2 (2.11 API), which the registry does not serve. It decodes nothing:
// nothing is measured.
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter {
}
