/*
 * Base of the parsed API answers. parse turns raw text into a JSONObject and reports bad JSON as a
 * ResponseParsingException.
 */
package com.belbelix.sdk.network.parsers;

import android.support.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An answer of the ad server's API
 */
public abstract class BaseResponse {

    @NonNull
    static JSONObject parse(@NonNull String rawResponse) throws ResponseParsingException {
        try {
            return new JSONObject(rawResponse);
        } catch (JSONException e) {
            // Keeps the JSONException as the cause, alongside the raw text in the message.
            throw new ResponseParsingException("Couldn't parse response: [" + rawResponse + "]", e);
        }
    }
}
