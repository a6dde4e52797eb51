// Stand-in for ExoPlayer 2.9's CacheEvictor: the type a cache eviction policy is held as.
package com.google.android.exoplayer2.upstream.cache;

public interface CacheEvictor {
}
