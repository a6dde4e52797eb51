/*
 * Hashes text with MD5 into a fixed-length, 32-character lower-case hex string.
 */
package com.belbelix.sdk.utils;

import android.support.annotation.NonNull;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HashUtils {

    private HashUtils() {
        // no instance
    }

    /**
     * The MD5 of the text's UTF-8 bytes, as 32 lower-case hex digits
     */
    @NonNull
    public static String asMD5(@NonNull String text) {
        try {
            // UTF-8 is fixed so the same text gives the same hash whatever the device's default
            // charset.
            final byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            final StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff maps the signed byte to 0 to 255, so -1 prints as ff rather
                // than a negative value, and %02x pads 10 to 0a.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is rethrown unchecked rather than
            // added to the signature.
            throw new IllegalStateException(e);
        }
    }
}
