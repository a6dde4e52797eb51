/*
 * Saves and loads a DynamicLayoutTemplate as a file in a "templates" folder under the app cache
 * directory, named after the given name plus ".template". store() turns the template into JSON
 * text, Base64-encodes its UTF-8 bytes and writes them. retrieve() reverses those steps and
 * rebuilds the template through its Builder. Both swallow I/O, Base64 and JSON errors, so a failed
 * store gives no signal and a failed read returns null.
 */
package com.belbelix.sdk.json2view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.logger.Logger;
import com.belbelix.sdk.utils.Base64;
import com.belbelix.sdk.utils.Base64Exception;
import com.belbelix.sdk.utils.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The purpose of this class is to serialize and deserialize {@link DynamicLayoutTemplate}
 * object from/to a file
 */
public final class DynamicLayoutTemplateStorage {

    @NonNull
    private static final String DIR_NAME = "templates";

    private DynamicLayoutTemplateStorage() {
        // no need for instance creation
    }

    public static void store(@NonNull Context context,
                             @NonNull String fileName,
                             @NonNull DynamicLayoutTemplate template) {
        final File file = getFile(context, fileName);
        // If the template folder cannot be created, nothing is written; getPath has already logged
        // the error.
        if (file == null) {
            return;
        }

        try {
            final byte[] originalBytes = template.asJson().toString().getBytes(Charset.forName("UTF-8"));
            final String base64Encoded = Base64.encode(originalBytes);
            IOUtils.writeTo(file, new ByteArrayInputStream(base64Encoded.getBytes("UTF8")));
        } catch (IOException | Base64Exception | JSONException ignored) {
            // go silently
        }
    }

    @Nullable
    public static DynamicLayoutTemplate retrieve(@NonNull Context context, @NonNull String fileName) {
        final File file = getFile(context, fileName);

        // A missing or empty file returns null before any decoding is attempted.
        if (file == null || !file.exists() || file.length() == 0L) {
            return null;
        }

        FileInputStream inputStream = null;

        try {
            inputStream = new FileInputStream(file);
            final byte[] decodedBase64 = Base64.decode(IOUtils.toByteArray(inputStream));
            return new DynamicLayoutTemplate.Builder(new JSONObject(
                    new String(decodedBase64, Charset.forName("UTF-8")))).build();
        } catch (IOException | Base64Exception | JSONException ignored) {
            // go silently
        } finally {
            // Closing in finally frees the stream both after a successful return and after a
            // swallowed exception, and a failure to close is ignored.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                    // do nothing
                }
            }
        }

        return null;
    }

    @Nullable
    private static File getFile(@NonNull Context context, @NonNull String fileName) {
        final File rootDir = getPath(context);
        if (rootDir != null) {
            // The same name maps to the same file for store and retrieve, e.g. "abc" becomes
            // <cacheDir>/templates/abc.template.
            return new File(rootDir.getAbsolutePath() + "/" + fileName + ".template");
        }
        return null;
    }

    @Nullable
    private static File getPath(@NonNull Context context) {
        final File rootDir = new File(context.getCacheDir().getAbsolutePath() + "/" + DIR_NAME);

        // mkdir creates only the last folder, so this needs the cache directory to exist. If the
        // folder is absent and cannot be made, both callers get null.
        if (!rootDir.exists() && !rootDir.mkdir()) {
            Logger.error("Failed to create template cache dir");
            return null;
        }

        return rootDir;
    }

}
