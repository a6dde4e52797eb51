/*
 * Follows the player's download manager for the app: the data sources downloads are read
 * through, and the file its tracked downloads are kept in.
 */
package valtavex.android.utils;

import android.content.Context;

import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.File;

public class DownloadTracker implements DownloadManager.Listener {
    private final Context context;
    private final DataSource.Factory dataSourceFactory;
    private final File actionFile;

    public DownloadTracker(Context context, DataSource.Factory dataSourceFactory, File actionFile) {
        this.context = context.getApplicationContext();
        this.dataSourceFactory = dataSourceFactory;
        this.actionFile = actionFile;
    }
}
