// Stand-in for ExoPlayer 2.9's NoOpCacheEvictor: a policy that never evicts.
package com.google.android.exoplayer2.upstream.cache;

public class NoOpCacheEvictor implements CacheEvictor {
}
