/*
 * Caches downloaded media as files in the app cache directory's mediaCache folder, each named by
 * the MD5 hash of its URL. The time each file was last saved or looked up is stored in the default
 * SharedPreferences under a prefixed absolute path. Every save and every cache hit sweeps the
 * folder recursively and deletes files whose stored time is older than ttlMillis. There is no
 * separate expiry schedule; sweeps happen only inside getCacheUrl and save.
 */
package com.belbelix.sdk.nativead.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.belbelix.sdk.utils.FileUtils;
import com.belbelix.sdk.utils.HashUtils;
import com.belbelix.sdk.utils.IOUtils;
import com.belbelix.sdk.vast.util.VASTLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class MediaStorage {

    @NonNull
    private static final String CACHE_SUB_DIR = "mediaCache";

    @NonNull
    private final Context context;

    @NonNull
    private final File storage;

    private final long ttlMillis;

    @NonNull
    private static final String LAST_MODIFIED_KEY_PREFIX = "avo_core_cache_last_modified_";

    @NonNull
    private final SharedPreferences preferences;

    public MediaStorage(@NonNull Context context, long ttlMillis) {
        this.context = context;
        this.storage = new File(this.context.getCacheDir(), CACHE_SUB_DIR);
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.ttlMillis = ttlMillis;
    }

    @VisibleForTesting
    static long getLastModified(@NonNull SharedPreferences pref, @NonNull String filePath) {
        // Missing entries read as 0, so a file never recorded here counts as written at the epoch
        // and is removed by the next sweep whenever ttlMillis is below the current time.
        return pref.getLong(LAST_MODIFIED_KEY_PREFIX + filePath, 0);
    }

    @VisibleForTesting
    static void setLastModified(@NonNull SharedPreferences pref, @NonNull String filePath) {
        SharedPreferences.Editor editor = pref.edit();
        // apply() writes to disk asynchronously, but the in-memory value is already visible to the
        // clean call that follows.
        long lastModified = System.currentTimeMillis();
        editor.putLong(LAST_MODIFIED_KEY_PREFIX + filePath, lastModified);
        editor.apply();
    }

    /**
     * Recurses into subdirectories but never deletes directories themselves; a failed delete is
     * only logged.
     */
    private void clean(@NonNull File dir) {
        if (!dir.exists()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }

        for (File file : files) {
            if (file.isDirectory()) {
                clean(file);
            } else {
                long lastModified = getLastModified(preferences, file.getAbsolutePath());
                // With ttlMillis 60000, a file touched 61 seconds ago is deleted, while one
                // touched exactly 60 seconds ago is kept.
                if (System.currentTimeMillis() - lastModified > ttlMillis) {
                    if (!file.delete()) {
                        VASTLog.d("Failed to delete file: " + file.getAbsolutePath());
                    }
                }
            }
        }
    }

    @Nullable
    public String getCacheUrl(@NonNull String url) {
        File cacheFile = new File(storage, HashUtils.asMD5(url));
        if (cacheFile.exists()) {
            // Refreshing the timestamp before the sweep stops the file about to be returned from
            // being judged by an older timestamp.
            setLastModified(preferences, cacheFile.getAbsolutePath());
            clean(storage);
            return cacheFile.getAbsolutePath();
        }
        return null;
    }

    @Nullable
    public String save(@NonNull InputStream inputStream, @NonNull String url) throws IOException {
        // mkdirs can return false when the folder appeared in the meantime, so a directory that
        // exists afterwards is accepted.
        if (storage.exists()) {
            if (!storage.isDirectory()) {
                throw new IOException("[" + storage + "] is not a directory");
            }
        } else {
            if (!storage.mkdirs() && !storage.isDirectory()) {
                throw new IOException("[" + storage + "] is not a directory");
            }
        }
        final String urlHash = HashUtils.asMD5(url);
        // The stream goes to a '.temp' file first. Only after writeTo returns are the final and
        // temp files handed to FileUtils.renameFile, so an IOException while writing records no
        // timestamp.
        final File tempFile = FileUtils.createTempFile(storage, urlHash + ".temp");

        IOUtils.writeTo(tempFile, inputStream);
        final File cacheFile = FileUtils.createFile(storage, urlHash);
        FileUtils.renameFile(cacheFile, tempFile);

        // Recorded under the final file's absolute path, which is the key that clean and
        // getCacheUrl look up.
        setLastModified(preferences, cacheFile.getAbsolutePath());
        clean(storage);

        return cacheFile.getAbsolutePath();
    }
}
