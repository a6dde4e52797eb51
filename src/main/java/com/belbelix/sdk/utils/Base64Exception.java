/*
 * Checked exception that Base64 throws when encoding or decoding fails.
 */
package com.belbelix.sdk.utils;

public class Base64Exception extends Exception {

    public Base64Exception(String message, Throwable cause) {
        super(message, cause);
    }
}
