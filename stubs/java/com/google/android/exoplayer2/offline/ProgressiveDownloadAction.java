// Stand-in for ExoPlayer 2.9's ProgressiveDownloadAction: the action for plain media files.
package com.google.android.exoplayer2.offline;

public final class ProgressiveDownloadAction extends DownloadAction {
    public static final Deserializer DESERIALIZER = new Deserializer("progressive") {
    };

    private ProgressiveDownloadAction() {
    }
}
