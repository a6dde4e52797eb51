// Stand-in for ExoPlayer 2.9's ExtractorsFactory: the type a media source's container readers are made by.
package com.google.android.exoplayer2.extractor;

public interface ExtractorsFactory {
}
