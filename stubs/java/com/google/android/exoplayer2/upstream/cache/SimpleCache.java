// Stand-in for ExoPlayer 2 (2.11 API), which the registry does not serve. It decodes nothing:
// the cache keeps its folder and stores nothing in it.
package com.google.android.exoplayer2.upstream.cache;

import java.io.File;

public final class SimpleCache {
    public final File cacheDir;

    public SimpleCache(File cacheDir) {
        this.cacheDir = cacheDir;
    }
}
