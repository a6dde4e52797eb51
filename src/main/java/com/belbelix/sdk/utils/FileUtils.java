package com.belbelix.sdk.utils;

import android.support.annotation.NonNull;

import java.io.File;
import java.io.IOException;

public final class FileUtils {

    private FileUtils() {
        // no instance
    }

    /**
     * An empty file to write into, replacing what an earlier attempt left
     */
    @NonNull
    public static File createTempFile(@NonNull File dir, @NonNull String name) throws IOException {
        final File file = new File(dir, name);
        if (file.exists() && !file.delete()) {
            throw new IOException("Can't replace [" + file + "]");
        }
        if (!file.createNewFile()) {
            throw new IOException("Can't create [" + file + "]");
        }
        return file;
    }

    /**
     * The file under that name, not created yet
     */
    @NonNull
    public static File createFile(@NonNull File dir, @NonNull String name) {
        return new File(dir, name);
    }

    /**
     * Moves src to dest, replacing dest
     */
    public static void renameFile(@NonNull File dest, @NonNull File src) throws IOException {
        if (dest.exists() && !dest.delete()) {
            throw new IOException("Can't replace [" + dest + "]");
        }
        if (!src.renameTo(dest)) {
            throw new IOException("Can't rename [" + src + "] to [" + dest + "]");
        }
    }
}
