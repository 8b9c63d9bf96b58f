// Stand-in for ExoPlayer 2 (2.11 API), which the registry does not serve. It decodes nothing:
// only the exception type the app tests for (live streams; never raised for a local file).
package com.google.android.exoplayer2.source;

import java.io.IOException;

public final class BehindLiveWindowException extends IOException {
}
