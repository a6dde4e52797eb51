// Stand-in for ExoPlayer 2.9's SsDownloadAction: the action for SmoothStreaming streams.
package com.google.android.exoplayer2.source.smoothstreaming.offline;

import com.google.android.exoplayer2.offline.DownloadAction;

public final class SsDownloadAction extends DownloadAction {
    public static final Deserializer DESERIALIZER = new Deserializer("ss") {
    };

    private SsDownloadAction() {
    }
}
