/*
 * Copies a stream in 8 KB chunks, either into a file, closing both ends, or into a byte array,
 * leaving the stream open. Both paths share one private copy loop.
 */
package com.belbelix.sdk.utils;

import android.support.annotation.NonNull;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class IOUtils {

    private IOUtils() {
        // no instance
    }

    /**
     * Writes the whole stream into the file and closes both
     */
    public static void writeTo(@NonNull File file, @NonNull InputStream in) throws IOException {
        final OutputStream out = new FileOutputStream(file);
        try {
            copy(in, out);
        } finally {
            // The finally block closes both streams whether or not copying failed, the output
            // first.
            out.close();
            in.close();
        }
    }

    /**
     * Reads the whole stream; the caller closes it
     */
    @NonNull
    public static byte[] toByteArray(@NonNull InputStream in) throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return out.toByteArray();
    }

    private static void copy(@NonNull InputStream in, @NonNull OutputStream out) throws IOException {
        final byte[] buffer = new byte[8192];
        int count;
        // read returns -1 only at end of stream, and each write uses count, so a final partial
        // read of 100 bytes writes 100 bytes, not 8192.
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
    }
}
