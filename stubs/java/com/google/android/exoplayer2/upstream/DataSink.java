// Stand-in for ExoPlayer 2.9's DataSink: only its factory type is used by the app.
package com.google.android.exoplayer2.upstream;

public interface DataSink {

    interface Factory {
    }
}
