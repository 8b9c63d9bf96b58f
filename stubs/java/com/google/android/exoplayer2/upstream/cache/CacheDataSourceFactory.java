// Stand-in for ExoPlayer 2 (2.11 API), which the registry does not serve. It decodes nothing:
// reads are not cached; see DataSource.
package com.google.android.exoplayer2.upstream.cache;

import com.google.android.exoplayer2.upstream.DataSource;

public final class CacheDataSourceFactory implements DataSource.Factory {
    public final SimpleCache cache;

    public CacheDataSourceFactory(SimpleCache cache, DataSource.Factory upstreamFactory, int flags) {
        this.cache = cache;
    }
}
