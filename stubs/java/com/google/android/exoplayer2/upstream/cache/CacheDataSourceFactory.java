// Stand-in for ExoPlayer 2.9's CacheDataSourceFactory: takes the cache and the factories it reads through.
package com.google.android.exoplayer2.upstream.cache;

import com.google.android.exoplayer2.upstream.DataSink;
import com.google.android.exoplayer2.upstream.DataSource;

public class CacheDataSourceFactory implements DataSource.Factory {

    public CacheDataSourceFactory(Cache cache, DataSource.Factory upstreamFactory,
            DataSource.Factory cacheReadFactory, DataSink.Factory cacheWriteFactory, int flags,
            CacheDataSource.EventListener eventListener) {
    }
}
