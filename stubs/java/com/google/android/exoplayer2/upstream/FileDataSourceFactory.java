// Stand-in for ExoPlayer 2.9's FileDataSourceFactory: a factory for reading local files.
package com.google.android.exoplayer2.upstream;

public class FileDataSourceFactory implements DataSource.Factory {
}
