/*
 * A checked exception carrying a message and the name of the action that failed. getMessage
 * returns the stored field, because the message is never passed up to Exception.
 */
package com.belbelix.sdk.mraid;

import android.support.annotation.NonNull;

public class MraidActionException extends Exception {

    @NonNull
    private final String message;
    @NonNull
    private final String action;

    public MraidActionException(@NonNull String message, @NonNull String action) {
        this.message = message;
        this.action = action;
    }

    @NonNull
    @Override
    public String getMessage() {
        return message;
    }

    @NonNull
    public String getAction() {
        return action;
    }

}
