/*
 * Keeps one process-wide map of user data strings behind a single instance. Reads are synchronized
 * and return a copy, so callers may change what they get without touching the stored map.
 */
package com.belbelix.sdk.user;

import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

/**
 * The user profile that ad requests carry to mediated networks
 */
public final class UserDataStorage {

    @NonNull
    private static final UserDataStorage INSTANCE = new UserDataStorage();

    @NonNull
    private final Map<String, String> userData = new HashMap<>();

    private UserDataStorage() {
    }

    @NonNull
    public static UserDataStorage getInstance() {
        return INSTANCE;
    }

    @NonNull
    public synchronized Map<String, String> getUserData() {
        return new HashMap<>(userData);
    }
}
