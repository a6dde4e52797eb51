/*
 * Holds the status, headers and body text of one HTTP exchange, as built by HttpClient. Header
 * lookups ignore case.
 */
package com.belbelix.sdk.network.http;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.List;
import java.util.Map;

public final class HttpResponse {

    private final int statusCode;
    @NonNull
    private final Map<String, List<String>> headers;
    @Nullable
    private final String content;

    HttpResponse(int statusCode, @NonNull Map<String, List<String>> headers, @Nullable String content) {
        this.statusCode = statusCode;
        this.headers = headers;
        this.content = content;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /**
     * The first value of a header, whatever the case of its name, or null
     */
    @Nullable
    public String getHeader(@NonNull String name) {
        for (Map.Entry<String, List<String>> header : headers.entrySet()) {
            // Headers with no values are skipped. HttpURLConnection's status-line entry has a null
            // key, which equalsIgnoreCase treats as no match.
            if (name.equalsIgnoreCase(header.getKey()) && !header.getValue().isEmpty()) {
                return header.getValue().get(0);
            }
        }
        return null;
    }

    /**
     * The body as text
     */
    @Nullable
    public String getContent() {
        return content;
    }
}
