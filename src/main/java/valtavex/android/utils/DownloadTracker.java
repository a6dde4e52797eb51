/*
 * Follows the player's download manager for the app, built from the data sources downloads are
 * read through and the file its tracked downloads are kept in.
 */
package valtavex.android.utils;

import android.content.Context;

import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.File;

public class DownloadTracker implements DownloadManager.Listener {

    public DownloadTracker(Context context, DataSource.Factory dataSourceFactory, File actionFile) {
    }
}
