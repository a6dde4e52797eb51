// Stand-in for ExoPlayer 2.9's CacheDataSource: its flag and listener type as used by the app.
package com.google.android.exoplayer2.upstream.cache;

import com.google.android.exoplayer2.upstream.DataSource;

public final class CacheDataSource implements DataSource {
    public static final int FLAG_IGNORE_CACHE_ON_ERROR = 2;

    public interface EventListener {
    }

    private CacheDataSource() {
    }
}
