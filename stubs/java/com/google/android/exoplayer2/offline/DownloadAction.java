// Stand-in for ExoPlayer 2.9's DownloadAction: the action type and its per-type deserializer.
package com.google.android.exoplayer2.offline;

public abstract class DownloadAction {

    public abstract static class Deserializer {
        public final String type;

        protected Deserializer(String type) {
            this.type = type;
        }
    }
}
