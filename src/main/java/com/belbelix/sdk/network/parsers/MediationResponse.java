/*
 * Turns the server's raw mediation text into an immutable answer. Builder.build has the inherited
 * parse produce a JSONObject, then reads the commands array into MediationCommand objects in array
 * order, then takes refreshInterval and nativeVideoAllowed with their opt defaults. The
 * constructor is private and is reached only through build and empty, so every instance holds a
 * command list that cannot be changed.
 */
package com.belbelix.sdk.network.parsers;

import android.support.annotation.NonNull;

import com.belbelix.sdk.base.MediationCommand;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The mediation answer for an ad unit: the commands to try in order, how often to refresh, and
 * whether native ads may play video
 */
public final class MediationResponse extends BaseResponse {

    private final int refreshInterval;
    private final boolean nativeVideoAllowed;
    @NonNull
    private final List<MediationCommand> commands;

    private MediationResponse(int refreshInterval, boolean nativeVideoAllowed,
                              @NonNull List<MediationCommand> commands) {
        this.refreshInterval = refreshInterval;
        this.nativeVideoAllowed = nativeVideoAllowed;
        this.commands = commands;
    }

    /**
     * An answer with nothing to show
     */
    @NonNull
    public static MediationResponse empty() {
        // Zero refresh means the ad is never replaced, and with no commands there is nothing to
        // try.
        return new MediationResponse(0, false, Collections.<MediationCommand>emptyList());
    }

    /**
     * Seconds until the ad is replaced by a new one, 0 for never
     */
    public int getRefreshInterval() {
        return refreshInterval;
    }

    public boolean isNativeVideoAllowed() {
        return nativeVideoAllowed;
    }

    @NonNull
    public List<MediationCommand> getCommands() {
        return commands;
    }

    public static class Builder {

        @NonNull
        private final String rawResponse;

        public Builder(@NonNull String rawResponse) {
            this.rawResponse = rawResponse;
        }

        @NonNull
        public MediationResponse build() throws ResponseParsingException {
            final JSONObject json = parse(rawResponse);
            final List<MediationCommand> commands = new ArrayList<>();
            try {
                // optJSONArray gives null when the key is missing or is not an array, and the loop
                // condition turns that into an empty command list rather than an error.
                final JSONArray array = json.optJSONArray("commands");
                for (int i = 0; array != null && i < array.length(); i++) {
                    // An element that is not a JSON object makes getJSONObject throw, which fails
                    // the whole response instead of skipping that element.
                    commands.add(MediationCommand.parse(array.getJSONObject(i)));
                }
            } catch (JSONException e) {
                // The message carries the full raw text, so a failure can be matched to exactly
                // what the server sent.
                throw new ResponseParsingException("Couldn't parse response: [" + rawResponse + "]", e);
            }
            // optInt and optBoolean fall back to 0 and false when a key is missing or can't be
            // converted, so such an answer never refreshes and disallows native video.
            return new MediationResponse(json.optInt("refreshInterval"),
                    json.optBoolean("nativeVideoAllowed"), Collections.unmodifiableList(commands));
        }
    }
}
