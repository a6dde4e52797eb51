// Stand-in for ExoPlayer 2.9's DownloadManager: takes its settings and listeners; runs no downloads,
// so it is initialized at once.
package com.google.android.exoplayer2.offline;

import java.io.File;

public final class DownloadManager {
    public static final int DEFAULT_MIN_RETRY_COUNT = 5;

    public interface Listener {
        default void onInitialized(DownloadManager downloadManager) {
        }
    }

    public DownloadManager(DownloaderConstructorHelper constructorHelper, int maxSimultaneousDownloads,
            int minRetryCount, File actionFile) {
    }

    public void addListener(Listener listener) {
        listener.onInitialized(this);
    }
}
