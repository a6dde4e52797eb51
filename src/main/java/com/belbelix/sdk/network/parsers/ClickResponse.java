/*
 * Checks that the answer to a click is valid JSON and keeps none of its content. If it isn't
 * valid, build throws ResponseParsingException.
 */
package com.belbelix.sdk.network.parsers;

import android.support.annotation.NonNull;

/**
 * The server's acknowledgement of a click
 */
public final class ClickResponse extends BaseResponse {

    private ClickResponse() {
    }

    public static class Builder {

        @NonNull
        private final String rawResponse;

        public Builder(@NonNull String rawResponse) {
            this.rawResponse = rawResponse;
        }

        @NonNull
        public ClickResponse build() throws ResponseParsingException {
            // The result is discarded; this call only checks that the text parses.
            parse(rawResponse);
            return new ClickResponse();
        }
    }
}
