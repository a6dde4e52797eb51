/*
 * Wraps Android's Base64 with the NO_WRAP flag so encoded text has no line breaks. It turns the
 * platform's unchecked failures into the checked Base64Exception, so callers must handle them.
 */
package com.belbelix.sdk.utils;

import android.support.annotation.NonNull;

import java.nio.charset.Charset;

/**
 * Base64 without line breaks, failing with a checked exception
 */
public final class Base64 {

    private Base64() {
        // no instance
    }

    @NonNull
    public static String encode(@NonNull byte[] bytes) throws Base64Exception {
        try {
            // Base64 output is pure ASCII, so reading the bytes as US-ASCII gives the exact text.
            return new String(android.util.Base64.encode(bytes, android.util.Base64.NO_WRAP),
                    Charset.forName("US-ASCII"));
        } catch (RuntimeException e) {
            throw new Base64Exception("Failed to encode", e);
        }
    }

    @NonNull
    public static byte[] decode(@NonNull byte[] encoded) throws Base64Exception {
        try {
            // Decoding uses the same NO_WRAP flag as encoding, and malformed characters or padding
            // raise IllegalArgumentException.
            return android.util.Base64.decode(encoded, android.util.Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            throw new Base64Exception("Bad Base64 content", e);
        }
    }
}
