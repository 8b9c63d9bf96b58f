// Stand-in for ExoPlayer 2 (2.11 API), which the registry does not serve. It decodes nothing:
// nothing reads through a data source; the stand-in player opens the file itself.
package com.google.android.exoplayer2.upstream;

public interface DataSource {
    interface Factory {
    }
}
