/*
 * Holds one log message with its level, creation time and string metadata, and turns it into the
 * JSON object sent to the server. Callers fill the metadata through the add methods before asJson,
 * which reads every field at the moment it is called.
 */
package com.belbelix.sdk.logger;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One log message as it is sent to the server
 */
class LogEvent {

    @NonNull
    private final String level;
    @NonNull
    private final String message;
    /**
     * Taken when the event is constructed, not when it is sent, so events sent later as a batch
     * each keep their own time.
     */
    private final long timeMillis = System.currentTimeMillis();
    /**
     * A second put under the same key replaces the first value; for example, calling addExtraMeta
     * twice keeps only the last "flags".
     */
    @NonNull
    private final Map<String, String> meta = new LinkedHashMap<>();

    LogEvent(@NonNull String level, @NonNull String message) {
        this.level = level;
        this.message = message;
    }

    void addMeta(@NonNull String key, @NonNull String value) {
        meta.put(key, value);
    }

    /**
     * A null or empty array adds nothing; flags {"a", "b"} are stored as "flags" -> "a,b".
     */
    void addExtraMeta(@Nullable String... flags) {
        if (flags != null && flags.length > 0) {
            meta.put("flags", TextUtils.join(",", flags));
        }
    }

    /**
     * A null throwable adds nothing; otherwise both its short form and its full stack trace go in.
     */
    void addThrowableMeta(@Nullable Throwable e) {
        if (e != null) {
            meta.put("exception", e.toString());
            meta.put("stackTrace", Log.getStackTraceString(e));
        }
    }

    @NonNull
    JSONObject asJson() throws JSONException {
        // The metadata becomes a nested object under "meta".
        return new JSONObject()
                .put("level", level)
                .put("message", message)
                .put("time", timeMillis)
                .put("meta", new JSONObject(meta));
    }
}
