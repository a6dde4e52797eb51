/*
 * Reads an ad's impression and click tracking URLs from a JSON object into two read-only lists. A
 * missing object or key gives an empty list.
 */
package com.belbelix.sdk.network.parsers;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The tracking URLs an ad fires when it is shown and when it is clicked
 */
public class Callbacks {

    @NonNull
    public final List<String> impressionUrls;

    @NonNull
    public final List<String> clickUrls;

    public Callbacks(@Nullable JSONObject json) {
        impressionUrls = urls(json, "impressionUrls");
        clickUrls = urls(json, "clickUrls");
    }

    @NonNull
    private static List<String> urls(@Nullable JSONObject json, @NonNull String key) {
        final JSONArray array = json == null ? null : json.optJSONArray(key);
        if (array == null) {
            return Collections.emptyList();
        }
        final List<String> urls = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // Elements that aren't strings are turned into their text, not skipped.
            urls.add(array.optString(i));
        }
        // Read-only, so holders of a Callbacks can't change the parsed URLs.
        return Collections.unmodifiableList(urls);
    }
}
