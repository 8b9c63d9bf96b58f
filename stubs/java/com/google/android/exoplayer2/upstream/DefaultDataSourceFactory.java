// Stand-in for ExoPlayer 2 (2.11 API), which the registry does not serve. It decodes nothing:
// see DataSource.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory implements DataSource.Factory {
    public DefaultDataSourceFactory(Context context, String userAgent) {
    }
}
