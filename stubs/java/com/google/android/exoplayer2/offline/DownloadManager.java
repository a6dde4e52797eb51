// Stand-in for ExoPlayer 2.9's DownloadManager: holds its settings and listeners; runs no downloads,
// so it is initialized at once.
package com.google.android.exoplayer2.offline;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class DownloadManager {
    public static final int DEFAULT_MIN_RETRY_COUNT = 5;

    public interface Listener {
        default void onInitialized(DownloadManager downloadManager) {
        }
    }

    private final DownloaderConstructorHelper constructorHelper;
    private final int maxSimultaneousDownloads;
    private final int minRetryCount;
    private final File actionFile;
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public DownloadManager(DownloaderConstructorHelper constructorHelper, int maxSimultaneousDownloads,
            int minRetryCount, File actionFile) {
        this.constructorHelper = constructorHelper;
        this.maxSimultaneousDownloads = maxSimultaneousDownloads;
        this.minRetryCount = minRetryCount;
        this.actionFile = actionFile;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
        listener.onInitialized(this);
    }
}
