// Stand-in for ExoPlayer 2.9's DashDownloadAction: the action for DASH streams.
package com.google.android.exoplayer2.source.dash.offline;

import com.google.android.exoplayer2.offline.DownloadAction;

public final class DashDownloadAction extends DownloadAction {
    public static final Deserializer DESERIALIZER = new Deserializer("dash") {
    };

    private DashDownloadAction() {
    }
}
