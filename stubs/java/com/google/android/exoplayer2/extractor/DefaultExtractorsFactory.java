// Stand-in for ExoPlayer 2.9's DefaultExtractorsFactory: with it, a media source reads its media's header.
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory implements ExtractorsFactory {
}
