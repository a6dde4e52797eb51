// Stand-in for ExoPlayer 2.9's Cache: the type a download cache is held as.
package com.google.android.exoplayer2.upstream.cache;

public interface Cache {
}
