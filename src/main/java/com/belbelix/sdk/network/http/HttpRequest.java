/*
 * An immutable HTTP request made of a method, a URL and an optional body. It can only be made
 * through its builder, which defaults to GET and requires a URL.
 */
package com.belbelix.sdk.network.http;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public final class HttpRequest {

    @NonNull
    final HttpMethod method;
    @NonNull
    final String url;
    /**
     * With null, no body is written and no Content-Type is set.
     */
    @Nullable
    final String body;

    private HttpRequest(@NonNull HttpMethod method, @NonNull String url, @Nullable String body) {
        this.method = method;
        this.url = url;
        this.body = body;
    }

    public static class Builder {

        @NonNull
        private HttpMethod method = HttpMethod.GET;
        @Nullable
        private String url;
        @Nullable
        private String body;

        @NonNull
        public Builder setHttpMethod(@NonNull HttpMethod method) {
            this.method = method;
            return this;
        }

        @NonNull
        public Builder setUrl(@NonNull String url) {
            this.url = url;
            return this;
        }

        @NonNull
        public Builder setBody(@Nullable String body) {
            this.body = body;
            return this;
        }

        @NonNull
        public HttpRequest build() {
            // A missing URL fails here at build time, not when the request is sent. The method
            // needs no check, since it defaults to GET.
            if (url == null) {
                throw new IllegalArgumentException("url should be set!");
            }
            return new HttpRequest(method, url, body);
        }
    }
}
