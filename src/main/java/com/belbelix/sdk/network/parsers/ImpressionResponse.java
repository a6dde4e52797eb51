package com.belbelix.sdk.network.parsers;

import android.support.annotation.NonNull;

/**
 * The server's acknowledgement of an impression
 */
public final class ImpressionResponse extends BaseResponse {

    private ImpressionResponse() {
    }

    public static class Builder {

        @NonNull
        private final String rawResponse;

        public Builder(@NonNull String rawResponse) {
            this.rawResponse = rawResponse;
        }

        @NonNull
        public ImpressionResponse build() throws ResponseParsingException {
            // The result is discarded; this call only checks that the text parses.
            parse(rawResponse);
            return new ImpressionResponse();
        }
    }
}
