// Stand-in for ExoPlayer 2.9's HlsDownloadAction: the action for HLS streams.
package com.google.android.exoplayer2.source.hls.offline;

import com.google.android.exoplayer2.offline.DownloadAction;

public final class HlsDownloadAction extends DownloadAction {
    public static final Deserializer DESERIALIZER = new Deserializer("hls") {
    };

    private HlsDownloadAction() {
    }
}
