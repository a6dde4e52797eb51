// Stand-in for ExoPlayer 2.9's DownloaderConstructorHelper: takes the cache and the HTTP factory downloads use.
package com.google.android.exoplayer2.offline;

import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.cache.Cache;

public final class DownloaderConstructorHelper {

    public DownloaderConstructorHelper(Cache cache, HttpDataSource.Factory upstreamFactory) {
    }
}
