package com.belbelix.sdk.mraid.internal;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads the command URLs that mraid.js sends: {@code mraid://<command>?<name>=<value>&...}.
 */
public final class MRAIDParser {

    @NonNull
    private static final String SCHEME = "mraid";

    private MRAIDParser() {
        // No instances.
    }

    /**
     * @param commandUrl the URL the page navigated to
     * @return the command under "command" and each decoded parameter under its name, or
     * {@code null} when the URL is not an mraid command
     */
    @Nullable
    public static Map<String, String> parseCommandUrl(@NonNull String commandUrl) {
        final Uri uri = Uri.parse(commandUrl);
        if (!SCHEME.equals(uri.getScheme()) || TextUtils.isEmpty(uri.getHost())) {
            MRAIDLog.w("Not an mraid command: " + commandUrl);
            return null;
        }
        final Map<String, String> command = new HashMap<>();
        for (String name : uri.getQueryParameterNames()) {
            command.put(name, uri.getQueryParameter(name));
        }
        command.put("command", uri.getHost());
        return command;
    }
}
