// Stand-in for ExoPlayer 2.9's HttpDataSource: only its factory type is used by the app.
package com.google.android.exoplayer2.upstream;

public interface HttpDataSource extends DataSource {

    interface Factory extends DataSource.Factory {
    }
}
